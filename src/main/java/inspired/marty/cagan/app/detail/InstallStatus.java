/*
 * Tracks whether an app package is present on the device and which version is installed;
 * checkInstalled fills this in through a package lookup. The ready flag is set only by callers and
 * is not consulted here. toString sums up the flags and the update time for logging.
 */
package inspired.marty.cagan.app.detail;

import android.content.Context;
import android.content.pm.PackageInfo;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.device.ManifestUtils;

/**
 * 客户端安装状态跟踪
 *
 */
public class InstallStatus {
    /* 状态的准备 */
    private boolean ready;

    /* 状态监测 */
    private boolean statusChecked;

    /* 是否已经安装到客户端 */
    private boolean installed;

    /* 安装的客户端的版本 */
    private int versionCode;

    /* 更新时间 */
    private long updateTime;

    public InstallStatus() {
        ready = false;
        statusChecked = false;
        installed = false;
        // -1 marks that no installed version is known.
        versionCode = -1;
    }

    public void setReady(final boolean value) {
        ready = value;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns true when the lookup finished without throwing, not whether the package is
     * installed; isInstalled gives that. A non-null PackageInfo sets installed and copies its
     * versionCode, and a null one resets them to false and -1. On an exception this returns false,
     * and statusChecked keeps its previous value.
     */
    public boolean checkInstalled(final Context context, final String packageName) {
        boolean success;

        success = false;

        try {
            PackageInfo pi;

            success = true;

            Logger.log("apptask", "check install status,packagename is %s", new Object[]{packageName});

            pi = ManifestUtils.getPackageInfo(context, packageName);

            if (pi != null) {
                Logger.log("apptask", "check install status: pi != null", new Object[0]);
                installed = true;
                versionCode = pi.versionCode;
            } else {
                Logger.log("apptask", "check install status: pi == null", new Object[0]);
                installed = false;
                versionCode = -1;
            }

            statusChecked = true;
        } catch (Throwable e) {
            Logger.error(e);
            success = false;
        }

        return success;
    }

    public boolean isInstalled() {
        return installed;
    }

    @Override
    public String toString() {
        String result;

        result = null;

        try {
            result = String.format("isr:[%s],是否已经检查安装状态:[%s],是否已经安装到设备中:[%s],Update:[%d]",
                    Boolean.toString(ready),
                    Boolean.toString(statusChecked),
                    Boolean.toString(installed),
                    updateTime
            );
        } catch (Throwable e) {
        }

        if (result == null) {
            result = super.toString();
        }

        return result;
    }
}
