package inspired.marty.cagan.callback;

/**
 * A record that a cache keeps as text.
 */
public interface ResourceInfo {
	/** The key the record is kept under. */
	String getEtag();

	/** How long the record lives in ms; -1 for ever. */
	long getSize();

	/** The record as text. */
	String getUrl();

	/** Restores the record from the text of getUrl(); true when it was taken. */
	boolean matches(String value);
}
