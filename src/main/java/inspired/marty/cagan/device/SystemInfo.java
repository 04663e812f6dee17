/*
 * Checks free space on shared external storage; any failure is logged and reported as not enough
 * room.
 */
package inspired.marty.cagan.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import inspired.marty.cagan.util.log.Logger;

public class SystemInfo {

	/**
	 * True when external storage is mounted and has size bytes free.
	 */
	public static boolean hasEnoughStorage(Context context, long size) {
		try {
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return false;
			}
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Casting to long before multiplying keeps blocks times block size from overflowing
			// int on large storage.
			return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= size;
		} catch (Throwable e) {
			Logger.error(e);
		}
		return false;
	}
}
