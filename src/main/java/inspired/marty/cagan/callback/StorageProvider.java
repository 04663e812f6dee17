package inspired.marty.cagan.callback;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A folder that cache entries are written to.
 */
public interface StorageProvider {
	int getVersion();

	FileOutputStream openOutput(Context context, String fileName);

	File getFile(Context context, String fileName);
}
