/*
 * Provides storage that places files directly under the app's own cache directory and reports
 * version 0. Names are used as given, joined to context.getCacheDir() with a slash.
 */
package inspired.marty.cagan.cache;

import android.content.Context;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.callback.StorageProvider;

import java.io.File;
import java.io.FileOutputStream;

public class InternalCacheStorage implements StorageProvider {

    private static InternalCacheStorage instance;

    /**
     * Creates the shared instance on the first call and returns it on later calls.
     */
    public static InternalCacheStorage getInstance() {
        try {
            if (instance == null) {
                instance = new InternalCacheStorage();
            }
        } catch (Throwable throwable) {
            try {
                Logger.error(throwable);
            } catch (Throwable ignored) {
            }
        }
        return instance;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public FileOutputStream openOutput(Context context, String fileName) {
        if (fileName != null)
            try {
                // Creates or truncates the file; a failure is swallowed without logging and gives
                // null, as does a null name.
                return new FileOutputStream(new File(context.getCacheDir().getAbsolutePath() + "/" + fileName));
            } catch (Throwable throwable) {
            }
        return null;
    }

    @Override
    public File getFile(Context context, String name) {
        File file = null;
        try {
            // Builds the path only and creates no file; a null name becomes a file literally named
            // "null".
            file = new File(context.getCacheDir().getAbsolutePath()
                    + "/" + name);
        } catch (Throwable throwable) {
            try {
                Logger.error(throwable);
            } catch (Throwable ignored) {
            }
        }
        return file;
    }
}
