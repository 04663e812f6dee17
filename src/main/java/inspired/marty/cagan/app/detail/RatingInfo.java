/*
 * Mutable rating summary for an app: an average rating kept as text exactly as supplied, a
 * download count and an update time.
 */
package inspired.marty.cagan.app.detail;

public final class RatingInfo {
    /* 更新时间 */
    private long updateTime;

    /**
     * Stored as a String, so no numeric parsing or range check happens here.
     */
    private String averageRating;
    private long downloads = 0L;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(final long value) {
        updateTime = value;
    }

    public void setAverageRating(final String value) {
        averageRating = value;
    }

    public long getDownloads() {
        return downloads;
    }

    public void setDownloads(final long value) {
        downloads = value;
    }

    public String getAverageRating() {
        return averageRating;
    }

    /**
     * Formats all three fields on one line; if formatting throws, the identity string from Object
     * is returned instead.
     */
    @Override
    public String toString() {
        String result;

        result = null;

        try {
            result = String.format("AverageRating:[%s],Downloads:[%d],Update:[%d]",
                    averageRating,
                    downloads,
                    updateTime
            );
        } catch (Throwable e) {
        }

        if (result == null) {
            result = super.toString();
        }

        return result;
    }
}
