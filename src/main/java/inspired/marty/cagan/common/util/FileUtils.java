package inspired.marty.cagan.common.util;

import java.io.File;

public class FileUtils {

	/**
	 * Moves from to to, replacing what is there.
	 */
	public static boolean renameFile(File from, File to) {
		try {
			if (to.exists()) {
				to.delete();
			}
			return from.renameTo(to);
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * mode is octal as chmod takes it, for example "664".
	 */
	public static boolean setPermissions(File file, String mode) {
		try {
			return Runtime.getRuntime().exec(new String[]{"chmod", mode, file.getPath()}).waitFor() == 0;
		} catch (Throwable t) {
			return false;
		}
	}
}
