/*
 * Small string cache built on a process-wide EncryptedCache backed by CacheStorage. Each entry is
 * addressed by the KeyHasher hash of a caller's tag, wrapped in a StaticIdProvider that carries
 * the value and, on writes, an expiry. Both get and put swallow every failure and return null or
 * false, so callers cannot tell a miss from an error.
 */
package inspired.marty.cagan.web;

import android.content.Context;

import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.web.cache.secure.EncryptedCache;
import inspired.marty.cagan.web.storage.CacheStorage;
import inspired.marty.cagan.info.StaticIdProvider;

/**
 *迷你缓存器
 */
public class CacheStore {
    private static EncryptedCache store = null;

    /**
     * Creates the shared store on first use under the class lock; if construction throws, the
     * field stays null and the next call tries again.
     */
    private synchronized static EncryptedCache getStore(final Context context) {
        try {
            if (store == null) {
                store = new EncryptedCache("YOUR_KEY", CacheStorage.getInstance(context));
            }
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable e2) {
            }
        }
        return store;
    }

    /**
     * 获取缓存
     *
     * @param context 上下文
     * @param tag     标识
     * @return 缓存
     */
    public static String get(final Context context, final String tag) {
        String result;
        result = null;
        try {
            if (context != null && tag != null) {
                String key;

                key = KeyHasher.hash(tag);

                StaticIdProvider sip;
                sip = new StaticIdProvider(key);
                // 获取缓存内容
                if (getStore(context).get(context, sip)) {
                    result = sip.getStoredValue();
                }
            }
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable e2) {
            }
        }

        return result;
    }

    public static boolean put(final Context context, final String tag, final String value, final long expire) {
        boolean saved;
        saved = false;
        try {
            if (context != null && tag != null && value != null) {
                String key;

                key = KeyHasher.hash(tag);

                final StaticIdProvider sip;
                sip = new StaticIdProvider(key, expire);
                sip.setValue(value);
                // 保存缓存内容
                saved = getStore(context).put(context, sip);
            }
        } catch (Throwable e) {
            try {
                Logger.error(e);
            } catch (Throwable e2) {
            }
        }

        return saved;
    }

}
