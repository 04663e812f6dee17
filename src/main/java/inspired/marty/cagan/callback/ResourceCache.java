package inspired.marty.cagan.callback;

import android.content.Context;

import inspired.marty.cagan.info.CacheEntry;
import inspired.marty.cagan.info.CacheRequest;

import java.io.File;

/**
 * Where a download task keeps what it fetches.
 */
public interface ResourceCache {
	/** The cache key of the request. */
	String keyOf(CacheRequest request);

	/** True when the request may be downloaded. */
	boolean remove(CacheRequest request);

	/** The cached file that answers the request, or null. */
	File fileFor(Context context, CacheRequest request);

	/** The entry that a download of the request writes to. */
	CacheEntry openEntry(Context context, CacheRequest request);

	CacheEntry createEntry(Context context, String fileName, long fileSize);

	/** True when the downloaded file is accepted for the request. */
	boolean store(Context context, File file, CacheRequest request);

	/** Moves the downloaded file to its place in the cache and gives that file. */
	File copyTo(Context context, File tempFile, CacheRequest request);
}
