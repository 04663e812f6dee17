/*
 * Runs one background pass over an SdcardCache directory. It deletes files older than the cache's
 * maxAge, then, when maxSize is positive, deletes the oldest files by modification time until the
 * total fits. It reads the package-visible cacheDirPath and maxSize fields, so those must be set
 * before it starts.
 */
package inspired.marty.cagan.cache;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 清理缓存目录中的文件
 *
 */
class CacheCleanupTask implements Runnable {

    final SdcardCache cache;

    CacheCleanupTask(SdcardCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        /**
         * 1.先删除超过寿命的文件
         * 2.然后按照LRU原则删除
         */
        try {
            // 存储目录
            File dir = new File(cache.cacheDirPath);
            // A missing directory is created; if that fails, there is nothing to clean.
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }

            // 目录下所有的文件
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            long currentSize = 0;

            final List<File> lruList = new LinkedList<File>();
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // An expired file that is deleted is skipped; one that fails to delete is still
                // counted below.
                if (cache.isExpired(file)) {
                    // 文件过期，尝试删除
                    try {
                        if (file.delete()) {
                            continue;
                        }
                    } catch (Throwable e) {
                    }
                }

                // 有最大容量限制时才记录
                if (cache.maxSize != -1 && cache.maxSize > 0) {
                    // 获取存储空间大小
                    currentSize += file.length();

                    if (lruList.size() > 0) {
                        // 按照文件修改时间排序，最旧的在前面
                        boolean inserted = false;
                        // Insertion sort by lastModified with the oldest first; a file with the
                        // same time as an entry goes before it.
                        for (int j = 0; j < lruList.size(); j++) {

                            File lru = lruList.get(j);
                            if (file.lastModified() <= lru.lastModified()) {
                                lruList.add(j, file);
                                inserted = true;
                                break;
                            }

                        }
                        if (!inserted) {
                            lruList.add(file);
                        }
                    } else {
                        // 容器为空，添加
                        lruList.add(file);
                    }
                }

                try {
                    // Pauses 100 ms per file, so a directory of 500 files takes at least 50
                    // seconds.
                    Thread.sleep(100);
                } catch (Throwable e) {
                }
            }

            /**
             * 最少在该文件大小的时候，就开始了删除操作
             */
            while (currentSize > cache.maxSize && lruList.size() > 0) {
                // 时间最久的在前面
                File file = lruList.get(0);
                // 减去文件大小
                currentSize -= file.length();
                // 移除最久使用的文件
                lruList.remove(0);
                // Deletes from the oldest end until the total fits. For example, with a 300 MB
                // limit and 320 MB of files whose two oldest are 15 MB and 10 MB, both are deleted
                // and 295 MB remain.
                try {
                    file.delete();
                } catch (Throwable e) {
                }
            }

        } catch (Throwable e) {
        }
    }
}
