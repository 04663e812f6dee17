/*
 * Caches the app's version name, version code and a channel id from manifest metadata in static
 * fields, loading each lazily from a Context on first request.
 */
package inspired.marty.cagan.common;

import android.content.Context;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.device.ManifestUtils;

/**
 * App信息帮助类
 */
public class AppInfo {

    public static String getVersionName(Context ctx) {
        // Null means not loaded yet; if the package lookup throws, the field stays null and the
        // next call tries again.
        if (null == AppInfo.versionName) {
            try {
                AppInfo.versionName = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            } catch (Throwable t) {
            }
        }
        return AppInfo.versionName;
    }

    public static int getVersionCode(Context ctx) {
        // -1 marks "not loaded"; a failed lookup leaves it at -1, so later calls retry.
        if (AppInfo.versionCode < 0) {
            try {
                AppInfo.versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
            } catch (Throwable t) {
            }
        }
        return AppInfo.versionCode;
    }

    public static int getChannelId(Context c) {
        if (AppInfo.channelId < 0) {
            try {
                // 0 is passed as the default, and any value read here replaces the -1 marker, so
                // the metadata is read once per process.
                AppInfo.channelId = ManifestUtils.getMetaDataInt(c, "YOUMI_CHANNEL", 0);
                Logger.debug("channel id:" + AppInfo.channelId);
            } catch (Throwable t) {
                Logger.error(t);
            }
        }
        return AppInfo.channelId;
    }

    private static int channelId = -1;
    private static String versionName = null;
    private static int versionCode = -1;
}
