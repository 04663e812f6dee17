/*
 * Shared naming for APK caches: a request's key is KeyHasher.hash of its URL, used unchanged as
 * the final file name and with a ".tmp" suffix for the download in progress. openEntry passes that
 * temp name and the request's size to the subclass's createEntry.
 */
package inspired.marty.cagan.cache;

import android.content.Context;

import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.info.CacheEntry;
import inspired.marty.cagan.info.CacheRequest;
import inspired.marty.cagan.callback.ResourceCache;

public abstract class ApkStorageBase implements ResourceCache {

    @Override
    public CacheEntry openEntry(Context context, CacheRequest cacheRequest) {
        String tempFileName = getTempFileName(cacheRequest);
        return createEntry(context, tempFileName, cacheRequest.getSize());
    }

    @Override
    public String keyOf(CacheRequest cacheRequest) {
        String fileName = null;
        try {
            // A null URL, or a hashing failure (which is logged), gives a null key.
            fileName = encodeName(cacheRequest.getUrl());
        } catch (Throwable throwable) {
            try {
                Logger.error(throwable);
            } catch (Throwable ignored) {
            }
        }
        return fileName;
    }

    /**
     * 对名称做哈希，得到缓存文件名
     */
    public String encodeName(String name) {

        String encodeName = null;
        if (name != null) {
            try {
                encodeName = KeyHasher.hash(name);
            } catch (Throwable e) {
                try {
                    Logger.error(e);
                } catch (Throwable ignored) {
                }
            }
        }
        return encodeName;
    }

    public String resolveFileName(CacheRequest cacheRequest) {
        return keyOf(cacheRequest);
    }


    public String getTempFileName(CacheRequest request) {
        // String.format renders a null key as the text "null", giving "null.tmp".
        return String.format("%s.tmp", keyOf(request));
    }

}
