package inspired.marty.cagan.callback;

public interface ProgressListener {
	/** progress and total are in bytes. */
	void onProgressChanged(String id, int progress, int total);
}
