package inspired.marty.cagan.callback;

import java.io.File;

/**
 * What a download task reports to its host, on the UI thread. id is the request's cache key.
 */
public interface ExtendedDownloadListener {
	void onStart(String id);

	void onProgress(String id, int progress, int total);

	/** The file was already cached. */
	void onComplete(String id, File file);

	/** A fresh download finished; startTime is when it was reported started. */
	void onCompleteSized(String id, File file, long startTime);

	void onFailed(String id, int code, long startTime);
}
