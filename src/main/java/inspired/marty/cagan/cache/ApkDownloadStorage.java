/*
 * Decides where a downloaded APK is stored and whether a cached copy can be reused. It chooses
 * between the app's internal cache directory and the shared SdcardCache directory. createEntry
 * picks the storage for a download in progress based on free space, store checks the finished
 * file's MD5 against the request, copyTo moves the temp file to its final name, and fileFor later
 * finds that file and checks it again. Final and temp names both come from ApkStorageBase hashing
 * the request URL, so these methods agree on one file name in both locations. Each logging call is
 * wrapped so that a logging failure cannot change a result.
 */
package inspired.marty.cagan.cache;

import android.content.Context;

import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.common.util.FileUtils;
import inspired.marty.cagan.device.StorageUtils;
import inspired.marty.cagan.device.SystemInfo;
import inspired.marty.cagan.info.CacheEntry;
import inspired.marty.cagan.info.CacheRequest;

import java.io.File;

public class ApkDownloadStorage extends ApkStorageBase {

    private static ApkDownloadStorage instance;

    /**
     * Creates one shared instance on first use; synchronized so two threads calling at once cannot
     * each create one. The public constructor still allows separate instances.
     */
    public static synchronized ApkDownloadStorage getInstance() {
        if (instance == null) {
            instance = new ApkDownloadStorage();
        }
        return instance;
    }

    public ApkDownloadStorage() {

    }

    @Override
    public CacheEntry createEntry(Context context, String fileName, long fileSize) {
        CacheEntry entry = null;
        try {
            // With no known size, asks for 10,485,760 bytes of free space.
            long limit = 1024 * 1024 * 10;    //保留空间10M
            if (fileSize > 0) {
                // A known size adds 100 KB of slack, e.g. a 5,000,000-byte APK needs 5,102,400
                // bytes free.
                limit = 1024 * 100 + fileSize;    //几个字节的误差
            }

            // Internal storage is used whenever it reports enough room and external storage is
            // only the fallback; if neither has room, or any step throws, the result is null.
            if (StorageUtils.hasEnoughStorage(limit)) {
                //data目录空间足够，使用data目录
                try {
                    Logger.info("下载APK,Data目录空间足够");
                } catch (Throwable ignored) {
                }
                entry = new CacheEntry(context, fileName, InternalCacheStorage.getInstance());
            } else if (SystemInfo.hasEnoughStorage(context, limit)) {
                //data目录空间不足，尝试使用sdcard
                try {
                    Logger.info("下载APK:只能使用sdcard，可写，空间足够");
                } catch (Throwable ignored) {
                }
                entry = new CacheEntry(context, fileName, ExternalCacheStorage.getInstance());
            }
        } catch (Throwable throwable) {
            try {
                Logger.error(throwable);
            } catch (Throwable ignored) {
            }
        }

        return entry;
    }

    @Override
    public boolean store(Context context, File cacheFile, CacheRequest cacheRequest) {
        // True only when the request is non-null, carries an MD5 and KeyHasher.verify accepts the
        // file; the file is neither moved nor deleted here, whatever the outcome.
        boolean isSuccess = false;
        if (cacheRequest != null) {
            try {
                String expectFileHash = cacheRequest.getMd5();
                if (expectFileHash == null) {
                    return false;
                }

                //在这里，做Md5文件校验
                if (KeyHasher.verify(cacheFile, expectFileHash)) {
                    try {
                        Logger.info("下载文件md5校验通过");
                    } catch (Throwable ignored) {
                    }
                    isSuccess = true;
                } else {
                    try {
                        Logger.info("下载文件md5校验不通过");
                    } catch (Throwable ignored) {
                    }
                }
            } catch (Throwable throwable) {
                try {
                    Logger.error(throwable);
                } catch (Throwable ignored) {
                }
            }
        }

        return isSuccess;
    }

    /**
     * 获取该请求的缓存文件
     */
    @Override
    public File fileFor(Context context, CacheRequest cacheRequest) {
        File file = null;
        String fileName = null;
        try {
            // The name is the hashed request URL, so null means the request has no usable URL.
            fileName = resolveFileName(cacheRequest);
            if (fileName == null) {
                return null;
            }

            //检测 data目录下是否有符合这个md5的apk文件
            //如果有，则检测该 apk 文件与url中md5是否匹配
            file = InternalCacheStorage.getInstance().getFile(context, fileName);
            // A copy whose MD5 does not match is deleted, and the lookup then falls through to the
            // sdcard directory under the same name.
            if (file != null && file.exists()) {
                //由于采用符合规定命名规则的md5命名，所以在文件命名上不需要检测
                try {
                    Logger.info("Apk文件存在于data目录中");
                } catch (Throwable ignored) {
                }
                if (KeyHasher.verify(file, cacheRequest.getMd5())) {
                    //如果md5检验通过
                    return file;
                }

                //md5检验不通过，删除apk
                try {
                    Logger.info("Apk文件存在于data目录中，但md5校验不通过，删除");
                } catch (Throwable ignored) {
                }
                try {
                    file.delete();
                } catch (Throwable ignored) {
                }
            }

            //检测sdcard目录下是否有文件名等于fileName的文件
            SdcardCache storer = SdcardCache.getInstance();
            // getFile only builds cacheDirPath plus the name and creates nothing, so existence is
            // checked before the hash.
            file = storer.getFile(fileName);
            if (file != null && file.exists()) {
                try {
                    Logger.info("Apk文件存在于sdcard目录中");
                } catch (Throwable ignored) {
                }
                if (KeyHasher.verify(file, cacheRequest.getMd5())) {
                    return file;
                } else {
                    try {
                        Logger.info("Apk文件存在于sdcard目录中，但md5校验不通过，删除");
                    } catch (Throwable ignored) {
                    }
                    try {
                        file.delete();
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable throwable) {
            try {
                Logger.error(throwable);
            } catch (Throwable ignored) {
            }
            return null;
        }
        // Reached when neither location holds a verified copy; an exception also gives null, so
        // callers cannot tell a miss from an error.
        return null;
    }

    /**
     * 下载完成后，调用该方法，将下载的临时文件进行
     * 存储于sdcard 或者 data 目录下，并删除临时文件
     */
    @Override
    public File copyTo(Context context, File tempFile, CacheRequest cacheRequest) {
        try {
            Logger.info("保存APK文件");
        } catch (Throwable ignored) {
        }
        File newFile = null;

        try {
            //先尝试保存到sdcard中
            String destFileName = resolveFileName(cacheRequest);
            // Tries the sdcard first, the reverse of createEntry's order, and needs the temp
            // file's length plus 10 KB free, e.g. an 8,000,000-byte file needs 8,010,240 bytes.
            if (SystemInfo.hasEnoughStorage(context, tempFile.length() + 1024 * 10)) {
                //sdcard
                SdcardCache storer = SdcardCache.getInstance();
                if (storer != null) {
                    newFile = storer.getFile(destFileName);
                    if (newFile != null) {
                        // A failed rename, or a renamed file that does not exist, falls through to
                        // the internal directory instead of returning.
                        if (FileUtils.renameFile(tempFile, newFile)) {
                            if (newFile.exists()) {
                                try {
                                    Logger.infoFormat("将APK保存到sdcard中:[%s]", newFile.getPath(), new Object[0]);
                                } catch (Throwable ignored) {
                                }
                                return newFile;
                            }
                            try {
                                Logger.info("保存APK到sdcard失败，destFile.exists()==false");
                            } catch (Throwable ignored) {
                            }
                        }
                    } else {
                        try {
                            Logger.info("保存APK到sdcard失败,storer.getFileByFileName(destFileName)==null");
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }

            //如果保存到 sdcard 失败，则尝试 保存到 data目录中
            newFile = InternalCacheStorage.getInstance().getFile(context, destFileName);
            // Uses the same hashed name under the context's cache directory; if this rename also
            // fails, the method returns null.
            if (FileUtils.renameFile(tempFile, newFile)) {
                try {
                    Logger.info("renameTonewFilew Success");
                } catch (Throwable ignored) {
                }
                // Mode 664 gives the owner and group read/write access and everyone else read
                // access; it is set only on the internal copy, and the sdcard copy is returned as
                // it is.
                if (newFile.exists()) {
                    //设置文件权限为664
                    FileUtils.setPermissions(newFile, "664");

                    return newFile;
                }
                return null;
            } else {
                try {
                    Logger.info("renameTonewFilew Failed");
                } catch (Throwable ignored) {
                }
                return null;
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
    public boolean remove(CacheRequest cacheRequest) {
        // Only reports whether the request has a URL and passes isValid; no file is touched here.
        if (cacheRequest != null && cacheRequest.getUrl() != null && cacheRequest.isValid()) {
            return true;
        }
        return false;
    }
}
