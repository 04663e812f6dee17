/*
 * Provides storage that places files in the shared SdcardCache directory and reports version 1
 * (the internal provider reports 0). Both methods turn a plain file name into cacheDirPath plus
 * that name, with no hashing.
 */
package inspired.marty.cagan.cache;

import android.content.Context;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.callback.StorageProvider;

import java.io.File;
import java.io.FileOutputStream;

public class ExternalCacheStorage implements StorageProvider {

    private static ExternalCacheStorage instance;
    private SdcardCache cache;

    private ExternalCacheStorage(SdcardCache storer) {
        this.cache = storer;
    }

    /**
     * Synchronized lazy singleton wrapping SdcardCache.getInstance(), which builds its own cache
     * on first use.
     */
    public static synchronized ExternalCacheStorage getInstance() {
        if (instance == null) {
            instance = new ExternalCacheStorage(SdcardCache.getInstance());
        }
        return instance;
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public FileOutputStream openOutput(Context context, String fileName) {
        try {
            if (cache != null && fileName != null) {
                File file = cache.getFile(fileName);
                // FileOutputStream creates the file or truncates an existing one; a null name or
                // any failure (logged) gives null.
                return new FileOutputStream(file);
            }
        } catch (Throwable throwable) {
            try {
                Logger.error(throwable);
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    @Override
    public File getFile(Context context, String fileName) {
        File file = null;
        try {
            file = cache.getFile(fileName);
        } catch (Throwable throwable) {
            try {
                Logger.error(throwable);
            } catch (Throwable ignored) {
            }
        }
        return file;
    }
}
