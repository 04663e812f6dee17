/*
 * Answers questions about packages through the package manager: whether one is installed, what the
 * app's own manifest meta-data holds, and which activity launches a package.
 */
package inspired.marty.cagan.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import inspired.marty.cagan.info.AppLaunchInfo;

import java.util.List;

public class ManifestUtils {

	/**
	 * Null when the package isn't installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The app's own meta-data from its manifest, or null.
	 */
	public static Bundle getMetaData(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Falls back to def both when the meta-data can't be read and when the key is missing or holds
	 * no int.
	 */
	public static int getMetaDataInt(Context context, String key, int def) {
		Bundle metaData = getMetaData(context);
		return metaData == null ? def : metaData.getInt(key, def);
	}

	/**
	 * The package's launcher activity, or null when it has none.
	 */
	public static AppLaunchInfo getAppLaunchInfo(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(packageName);
		// The intent is limited to one package; when several launcher activities match, only the
		// first one in the returned list is used.
		List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
		if (list == null || list.isEmpty()) {
			return null;
		}
		ResolveInfo info = list.get(0);
		// Keeps only the activity's label, icon resource id and class name; the package name is
		// not part of the result.
		return new AppLaunchInfo(String.valueOf(info.loadLabel(pm)), info.getIconResource(),
				info.activityInfo.name);
	}
}
