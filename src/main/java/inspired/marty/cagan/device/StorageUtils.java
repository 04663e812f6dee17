/*
 * Reports total and free bytes of the internal data partition from StatFs block counts, and
 * whether a given byte count is free; on any error it returns 0 or false.
 */
package inspired.marty.cagan.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import inspired.marty.cagan.util.log.Logger;

public class StorageUtils {

	public static long getTotalStorageSize() {
		try {
			String path = Environment.getDataDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			// Both factors are longs before multiplying, so 4096-byte blocks times 1,000,000
			// blocks gives 4,096,000,000 without int overflow; a negative product is turned
			// positive by Math.abs.
			long size = totalBlocks * blockSize;
			if (size < 0) {
				size = Math.abs(size);
			}
			return size;
		} catch (Throwable e) {
			try {
				Logger.logError(e);
			} catch (Throwable e1) {
			}
		}
		return 0l;
	}

	/**
	 * 获取可用存储空间
	 */
	public static long getAvailableStorageSize(Context ctx) {
		try {
			Logger.log("sdcard 可写");
		} catch (Throwable e1) {
		}
		try {
			// ctx is not used; the figure always comes from the data directory.
			String path = Environment.getDataDirectory().getPath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long size = availableBlocks * blockSize;
			if (size < 0) {
				size = Math.abs(size);
			}
			return size;
		} catch (Throwable e) {
			try {
				Logger.logError(e);
			} catch (Throwable e1) {
			}
		}
		return 0l;
	}

	public static boolean hasEnoughStorage(long size) {
		try {
			StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			long availableSize = availableBlocks * blockSize;
			if (availableSize < 0) {
				availableSize = Math.abs(availableSize);
			}
			// size is in bytes and an equal amount counts as enough, so a size of 0 passes
			// whenever StatFs succeeds.
			if (availableSize >= size) {
				return true;
			}
		} catch (Throwable e) {
			try {
				Logger.logError(e);
			} catch (Throwable e1) {
			}
		}
		return false;
	}
}
