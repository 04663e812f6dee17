package inspired.marty.cagan.info;

import android.content.Context;

import inspired.marty.cagan.callback.StorageProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The temp file that a storage names for a download.
 */
public class CacheEntry {
	private final Context context;
	private final String fileName;
	private final StorageProvider storage;

	public CacheEntry(Context context, String fileName, StorageProvider storage) {
		this.context = context;
		this.fileName = fileName;
		this.storage = storage;
	}

	public File getTempFile() {
		return storage.getFile(context, fileName);
	}

	public boolean hasTempFile() {
		File file = getTempFile();
		return file != null && file.exists();
	}

	/**
	 * A fresh download writes through the storage; a resumed one appends to the temp file.
	 */
	public FileOutputStream openOutput(boolean append) throws IOException {
		return append ? new FileOutputStream(getTempFile(), true) : storage.openOutput(context, fileName);
	}
}
