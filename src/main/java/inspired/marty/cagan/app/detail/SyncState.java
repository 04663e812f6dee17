/*
 * Simple mutable pair of a count and a timestamp; nothing here relates the two or checks their
 * values.
 */
package inspired.marty.cagan.app.detail;

public class SyncState {
    private int count;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setCount(final int value) {
        count = value;
    }

    public void setTimestamp(final long value) {
        timestamp = value;
    }

    public int getCount() {
        return count;
    }
}
