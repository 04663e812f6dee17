/*
 * Manages a directory on external storage and maps names to files in it. Names are either used raw
 * (getFile, resolvePath, fileExists) or first trimmed and hashed (getFilePath, hasFile,
 * decodeBitmap). Constructing one creates the directory and, when a size or age limit is positive,
 * starts a CacheCleanupTask thread that prunes it.
 */
package inspired.marty.cagan.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.log.Logger;

import java.io.File;

/**
 * 存储器
 */
public final class SdcardCache {

    private static SdcardCache instance;

    private String cacheName = "";

    /**
     * Package-visible so CacheCleanupTask can read it; it ends with a slash, so names are appended
     * directly.
     */
    String cacheDirPath = "";

    /**
     * -1 or any non-positive value turns off the size limit.
     */
    long maxSize = -1;                // Byte

    /**
     * Measured in milliseconds against lastModified; a non-positive value turns off expiry.
     */
    private long maxAge = -1;        //每个文件最大寿命(file存在时间的上限)

    public SdcardCache(String cacheName, long maxSize, long maxAge) {
        this.cacheName = cacheName;
        this.cacheDirPath = Environment.getExternalStorageDirectory().getPath() + "/" + cacheName + "/";
        this.maxSize = maxSize;
        this.maxAge = maxAge;
        // All fields are assigned before the cleanup thread starts, because the task reads
        // cacheDirPath and maxSize.
        ensureDirectory();
        startCleanup();
    }

    /**
     * 文件已过期
     */
    boolean isExpired(File file) {
        // For example, with the five-day maxAge of 432,000,000 ms, a file last modified six days
        // ago (518,400,000 ms) is expired.
        return file != null && maxAge != -1 && maxAge > 0 && System.currentTimeMillis() - file.lastModified() > maxAge;
    }

    public static SdcardCache getInstance() {
        if (instance == null) {
            // The shared instance allows 314,572,800 bytes (300 MB) and a file lifetime of
            // 432,000,000 ms (five days).
            instance = new SdcardCache("sdkcache/CCFFFA1D25C44B08BC24C3C6D8D6666F", 300 * 1024 * 1024L, 1000 * 60 * 60 * 24 * 5L);

        }

        return instance;
    }

    /**
     * 如果设置了容量上限或文件寿命，则启动后台清理
     */
    private void startCleanup() {
        try {
            if (maxSize == -1 && maxAge == -1) {
                return;
            }
            // Cleanup starts only when at least one of the two limits is positive.
            if (maxSize <= 0 && maxAge <= 0) {
                return;
            }

            new Thread(new CacheCleanupTask(this)).start();
        } catch (Throwable throwable) {

        }

    }

    public String resolvePath(String fileName) {
        return cacheDirPath + fileName;
    }

    /**
     * 确保该目录存在
     */
    public void ensureDirectory() {
        try {
            File file = new File(cacheDirPath);
            if (!file.exists()) {
                Logger.debug("make dirs");
                file.mkdirs();
            }
        } catch (Throwable e) {
            Logger.stackTrace(e);
        }

    }

    /**
     * 获取该文件路径, 如果文件不存在，则不会进行创建。
     *
     * @param fileName 该文件名在程序中应当全局唯一，建议以类似目录的方式传递
     */
    public File getFile(String fileName) {
        File file = null;
        try {
            String fullFileName = cacheDirPath + fileName;
            file = new File(fullFileName);
        } catch (Throwable throwable) {

        }

        return file;
    }


    /**
     * 生成位图。
     */
    public Bitmap decodeBitmap(String name) {
        try {
            String path = getFilePath(name);
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            Logger.stackTrace(e);
            return null;
        }
    }


    /**
     * 获取存储的路径
     */
    public String getFilePath(String name) {
        String fileName = normalizeName(name);
        if (fileName != null) {
            return resolvePath(fileName);
        } else {
            return null;
        }
    }

    /**
     * 标准化文件名， 因此文件名可能会超过系统限制，这里对其长度进行限制。
     */
    String normalizeName(String url) {
        if (url != null) {
            String trimmed = url.trim();
            // Null or whitespace-only input maps to null, which hasFile treats as absent and
            // getFilePath returns as null.
            if (trimmed.length() != 0)
                return KeyHasher.hash(trimmed);
            else
                return null;
        } else {
            return null;
        }

    }

    /**
     * 如果该文件存在
     */
    public boolean hasFile(String url) {
        String normalizeName = normalizeName(url);
        return normalizeName == null ? false : fileExists(normalizeName);
    }

    /**
     * 如果该文件存在
     */
    public boolean fileExists(String fileName) {
        String path = resolvePath(fileName);
        File file = new File(path);
        return file.exists();
    }

}
