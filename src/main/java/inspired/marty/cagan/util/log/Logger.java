/*
 * Writes to the Android log under a fixed tag or a caller's tag; the many named variants all end
 * at info or error level, and every call swallows its own failures.
 */
package inspired.marty.cagan.util.log;

import android.util.Log;

/**
 * 日志输出, 所有方法都不会抛出异常.
 */
public class Logger {
	private static final String TAG = "cagan";

	public static void debug(String msg) {
		try {
			// String.valueOf turns a null message into the text "null" rather than handing null to
			// Log.
			Log.d(TAG, String.valueOf(msg));
		} catch (Throwable t) {
		}
	}

	public static void debug(String tag, String format, Object... args) {
		try {
			Log.d(tag, format(format, args));
		} catch (Throwable t) {
		}
	}

	public static void info(String msg) {
		try {
			Log.i(TAG, String.valueOf(msg));
		} catch (Throwable t) {
		}
	}

	public static void info(String tag, String format, Object... args) {
		try {
			Log.i(tag, format(format, args));
		} catch (Throwable t) {
		}
	}

	/**
	 * Like log and logMessage, this only forwards to info, so none of them ever writes at debug
	 * level.
	 */
	public static void infoFormat(String tag, String format, Object... args) {
		info(tag, format, args);
	}

	public static void log(String msg) {
		info(msg);
	}

	public static void log(String tag, String format, Object... args) {
		info(tag, format, args);
	}

	public static void logMessage(String msg) {
		info(msg);
	}

	public static void error(Throwable t) {
		try {
			// The message is empty, so the throwable's stack trace carries all the detail.
			Log.e(TAG, "", t);
		} catch (Throwable e) {
		}
	}

	public static void logError(Throwable t) {
		error(t);
	}

	public static void logException(Throwable t) {
		error(t);
	}

	public static void logChromeClientError(Throwable t) {
		error(t);
	}

	public static void logWebViewClientError(Throwable t) {
		error(t);
	}

	public static void stackTrace(Throwable t) {
		error(t);
	}

	public static void trace(Throwable t) {
		error(t);
	}

	/**
	 * A format that does not fit its arguments is logged as it stands.
	 */
	private static String format(String format, Object... args) {
		try {
			return String.format(format, args);
		} catch (Throwable t) {
			return String.valueOf(format);
		}
	}
}
