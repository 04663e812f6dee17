/*
 * Checks permissions held by this app or by the process calling into it; each test reduces to one
 * comparison with PERMISSION_GRANTED.
 */
package inspired.marty.cagan.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds the permissions that some calls need.
 */
public class PermissionUtils {

	private static boolean has(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean hasWifiStatePermission(Context context) {
		return has(context, android.Manifest.permission.ACCESS_WIFI_STATE);
	}

	public static boolean canInstallShortcut(Context context) {
		// The launcher's shortcut permission is named by its literal string.
		return has(context, "com.android.launcher.permission.INSTALL_SHORTCUT");
	}

	public static boolean canVibrate(Context context) {
		return has(context, android.Manifest.permission.VIBRATE);
	}
}
