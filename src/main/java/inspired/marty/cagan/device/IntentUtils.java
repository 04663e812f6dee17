/*
 * Starts activities, services and broadcasts from intent URI strings, opens web links, and
 * launches apps or adds home-screen shortcuts for them by package name. Each method catches any
 * Throwable and reports the outcome as a boolean, so callers check the return value instead of
 * handling exceptions. Activity launches add FLAG_ACTIVITY_NEW_TASK because the given Context need
 * not be an Activity. The URI-based methods parse with Intent.parseUri, so a malformed string
 * lands in the catch and yields false.
 */
package inspired.marty.cagan.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.info.AppLaunchInfo;
import inspired.marty.cagan.webview.WebViewHelper;

/**
 * <p>
 * 类说明 : 打开浏览器,启动Activity
 *
 */
public class IntentUtils {

    /**
     * 打开默认浏览器
     */
    public static boolean openUrl(Context con, String url) {
        try {
            //优先使用默认浏览器打开
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // With flags 0, resolveActivity returns the preferred handler when the user has set a
            // default, and otherwise the system resolver entry in package "android", which the
            // check below detects.
            ResolveInfo resolveInfo = con.getPackageManager().resolveActivity(viewIntent, 0);
            // 如果有默认就用默认的浏览器打开
            if (!resolveInfo.activityInfo.packageName.equals("android") &&
                    !resolveInfo.activityInfo.name.equals("com.android.internal.app.ResolverActivity")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Naming the resolved component sends the link straight to the default browser
                // without another resolution step.
                intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
                con.startActivity(intent);
            }
            // 否则就用自带的浏览器打开
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // When no default is set, the stock browser component is tried first so the link
                // can open without a chooser.
                intent.setComponent(new ComponentName("com.android.browser", "com.android.browser.BrowserActivity"));
                // Without the built-in browser, the system picks one.
                if (intent.resolveActivityInfo(con.getPackageManager(), 0) == null) {
                    intent.setComponent(null);
                }
                con.startActivity(intent);
            }
            // true only means startActivity returned; any failure, such as no activity accepting
            // the URL, lands in the catch and returns false.
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 根据Uri 和 Flags 启动 Activity
     *
     * @return 是否打开
     */
    public static boolean startActivityFromUri(Context ctx, String uri, int flags) {
        boolean result = false;
        try {
            // The flags are parse flags for parseUri, not launch flags; a malformed string throws
            // URISyntaxException, which is logged below.
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                // configureStorage runs only after the activity start returns, and result is set
                // after both calls, so a throw from either one makes the method return false.
                WebViewHelper.configureStorage(ctx);
                result = true;
            }
        } catch (Throwable e) {
            // The log call has its own try so a failure while logging cannot escape; each catch in
            // this class repeats this pattern.
            try {
                Logger.logError(e);
            } catch (Throwable e1) {
            }
        }
        return result;
    }

    /**
     * 根据Uri 和 Flags 通过选择器启动 Activity
     *
     * @return 是否打开
     */
    public static boolean startChooserFromUri(Context ctx, String uri, int flags, String title) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The chooser wraps the parsed intent so the user picks a target under the given
                // title even when a default handler exists; NEW_TASK goes on the chooser as well
                // because that is the intent actually started.
                Intent packageChooser = Intent.createChooser(intent, title);
                packageChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(packageChooser);
                WebViewHelper.configureStorage(ctx);
                result = true;
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e1) {
            }
        }
        return result;
    }


    /**
     * 启动包名就可以打开
     */
    public static boolean launchApp(Context ctx, String pkg) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                // getLaunchIntentForPackage gives null when the package is not installed or has no
                // launcher activity, which ends in false with no log entry.
                Intent intent = pm.getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                    return true;
                }
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e1) {
            }
        }
        return false;
    }

    /**
     * 根据Uri 和 Flags 启动 Service
     *
     * @return 是否启动
     */
    public static boolean startServiceFromUri(Context ctx, String uri, int flags) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                // Services have no task, so no NEW_TASK flag is added; true means startService
                // returned without throwing.
                ctx.startService(intent);
                result = true;
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e1) {
            }
        }
        return result;
    }

    /**
     * 根据包名创建快捷方式
     *
     * @param packName 包名
     * @return 是否成功
     */
    public static boolean createShortcut(Context context, String packName) {
        if (context == null) {
            return false;
        }
        try {
            // The permission check comes first so no broadcast is sent when it fails; that case
            // and a missing launch info are logged and return false.
            if (PermissionUtils.canInstallShortcut(context)) {
                // The launch info supplies the label, the icon resource id and the launcher
                // activity name for packName.
                AppLaunchInfo appInfo = ManifestUtils.getAppLaunchInfo(context, packName);
                if (appInfo != null) {
                    String title = appInfo.getLabel();
                    int iconRes = appInfo.getIconResId();
                    String activity = appInfo.getActivityName();
                    // 创建快捷方式的Intent
                    Intent shortcutIntent = new Intent(
                            "com.android.launcher.action.INSTALL_SHORTCUT");
                    // 快捷方式名称(显示在桌面上)
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
                    shortcutIntent.putExtra("duplicate", false);
                    // 不允许重复创建
                    ComponentName comp = new ComponentName(packName, activity);
                    // The shortcut fires ACTION_MAIN at an explicit component, so tapping it opens
                    // that activity directly.
                    shortcutIntent
                            .putExtra(
                                    Intent.EXTRA_SHORTCUT_INTENT,
                                    new Intent(Intent.ACTION_MAIN)
                                            .setComponent(comp)
                            );

                    // The icon id belongs to packName's resources, so the icon must be built from
                    // a Context of that package: the caller's own when the names match, otherwise
                    // one made by createPackageContext.
                    Context otherContext = null;
                    if (context.getPackageName().equals(packName)) {
                        otherContext = context;
                    } else {
                        try {
                            otherContext = context.createPackageContext(packName,
                                    Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                        } catch (Throwable tt) {
                            try {
                                Logger.logError(tt);
                            } catch (Throwable e1) {
                            }
                        }
                    }

                    // If the package context could not be created, the broadcast still goes out,
                    // only without an icon extra.
                    if (otherContext != null) {
                        // 快捷方式图标
                        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource
                                .fromContext(otherContext,
                                        iconRes);
                        shortcutIntent
                                .putExtra(
                                        Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                                        iconResource);
                    }

                    // 发送广播
                    context.sendBroadcast(shortcutIntent);
                    // true means the broadcast was sent, not that a launcher created the shortcut.
                    return true;
                } else {
                    try {
                        Logger.log("获取Model_App_Launch_Info失败");
                    } catch (Throwable e1) {
                    }
                    return false;
                }
            } else {
                try {
                    Logger.log("不具有创建快捷方式的权限");
                } catch (Throwable e1) {
                }

                return false;
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e1) {
            }
            return false;
        }

    }

    /**
     * 根据Uri 和 Flags 停止 Service
     *
     * @return 是否停止
     */
    public static boolean stopServiceFromUri(Context ctx, String uri, int flags) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                // Unlike the start methods, this returns stopService's own answer, which is true
                // only when a running service was stopped.
                result = ctx.stopService(intent);
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e1) {
            }
        }
        return result;
    }


    /**
     * 根据Uri 和 Flags 发送广播
     *
     * @param permission 接收者需要具有的权限, 为 null 时不限制
     * @return 是否发送
     */
    public static boolean sendBroadcastFromUri(Context ctx, String uri, int flags, String permission) {
        boolean result = false;
        try {
            Intent intent = Intent.parseUri(uri, flags);
            if (intent != null) {
                if (permission != null) {
                    ctx.sendBroadcast(intent, permission);
                } else {
                    ctx.sendBroadcast(intent);
                }
                // true once the broadcast is handed off; it does not tell whether any receiver got
                // it.
                result = true;
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e1) {
            }
        }
        return result;
    }


    /**
     * 启动包名就可以打开
     */
    public static boolean launchAppWithFlags(Context ctx, String pkg, int flags) {
        try {
            PackageManager pm = ctx.getPackageManager();
            if (pm != null) {
                Intent intent = pm.getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    // Caller flags go on first and NEW_TASK is always added on top; storage setup
                    // follows only a successful start, as in startActivityFromUri.
                    intent.addFlags(flags);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ctx.startActivity(intent);
                    WebViewHelper.configureStorage(ctx);
                    return true;
                }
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
