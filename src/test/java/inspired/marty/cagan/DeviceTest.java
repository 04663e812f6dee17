/*
 * Robolectric tests for the device and app helpers: install checks, the generated unique id and
 * its check character, emulator and build details, manifest version and channel, intents built
 * from URLs and intent: URIs, launching and home-screen shortcuts, notifications, network type and
 * storage sizes. Each test puts shadowed platform services, such as the package manager, telephony
 * and StatFs, into a known state and calls a helper. It then inspects what the shadows recorded,
 * such as started activities, sent broadcasts and posted notifications. The tests share only the
 * application context taken from RuntimeEnvironment.
 */
package inspired.marty.cagan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import inspired.marty.cagan.app.detail.InstallStatus;
import inspired.marty.cagan.common.AppInfo;
import inspired.marty.cagan.common.DeviceInfo;
import inspired.marty.cagan.device.IntentUtils;
import inspired.marty.cagan.device.NetworkChecker;
import inspired.marty.cagan.device.NotificationUtils;
import inspired.marty.cagan.device.ShortcutHelper;
import inspired.marty.cagan.device.StorageUtils;
import inspired.marty.cagan.device.codec.IdCodec;
import inspired.marty.cagan.device.info.DeviceIdentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Package name of the fake app that installGame registers.
     */
    private static final String GAME = "com.example.game";

    /**
     * Registers an activity for GAME with a MAIN/LAUNCHER filter, so package lookups find the app
     * and its launch intent resolves to GAME.Main.
     */
    private void installGame() {
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = GAME;
        activity.name = main.getClassName();
        activity.icon = android.R.drawable.sym_def_app_icon;
        activity.applicationInfo = new android.content.pm.ApplicationInfo();
        activity.applicationInfo.packageName = GAME;
        shadowOf(context.getPackageManager()).addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Both the activity and its filter are needed: without the filter a launcher query finds
        // no entry for the package.
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void installStatusForInstalledAndMissingPackages() {
        installGame();
        InstallStatus status = new InstallStatus();
        // checkInstalled returns whether the check ran, which is true for both a present and an
        // absent package. isInstalled holds the outcome of the last check, so the same object goes
        // from true to false.
        assertTrue(status.checkInstalled(context, GAME));
        assertTrue(status.isInstalled());
        assertTrue(status.checkInstalled(context, "com.example.missing"));
        assertFalse(status.isInstalled());
    }

    @Test
    public void uniqueIdIsStableWithValidCheckDigit() {
        // Sets ANDROID_ID to the empty string first; two separate DeviceIdentity instances must
        // then return the same id.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        String id = new DeviceIdentity(context).getUniqueId();
        assertEquals(id, new DeviceIdentity(context).getUniqueId());
        // The id has 12 payload characters and one check character, each mapped to a value by
        // IdCodec.
        assertEquals(13, id.length());
        int sum = 0;
        for (int i = 0; i < 12; i++) {
            int v = IdCodec.toValue(id.charAt(i));
            // Even positions add the doubled value with its bits above the sixth folded back in,
            // e.g. v=40 gives 80, so 16+1=17. Odd positions add v squared.
            sum += i % 2 == 0 ? ((v * 2) & 0x3f) + ((v * 2) >> 6) : v * v;
        }
        // The check character brings the sum to a multiple of 64. A remainder m becomes the
        // character for 64-m, e.g. m=10 gives toChar(54), and m=0 gives '0'.
        int m = sum & 0x3f;
        assertEquals(m == 0 ? '0' : IdCodec.toChar(64 - m), id.charAt(12));
    }

    @Test
    public void emulatorBuildIsFlagged() {
        // ShadowBuild sets the model that Build reports. The spaced ' SDK ' must still count as an
        // emulator, while getModel returns it unchanged.
        ShadowBuild.setModel("Pixel");
        assertFalse(new DeviceIdentity(context).isEmulator());
        ShadowBuild.setModel(" SDK ");
        assertTrue(new DeviceIdentity(context).isEmulator());
        assertEquals(" SDK ", DeviceInfo.getModel());
        assertTrue(DeviceInfo.getOsVersion().startsWith("android "));
        // The test expects an empty string for this MAC address in the test environment.
        assertEquals("", DeviceInfo.getMacAddress2(context));
        // getAndroidId trims and lower-cases, so ' ABC ' reads back as 'abc'.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, " ABC ");
        assertEquals("abc", DeviceInfo.getAndroidId(context));
    }

    @Test
    public void appVersionAndChannelComeFromTheManifest() {
        // The channel is an int meta-data entry on the app's own ApplicationInfo. It is written
        // into the shadow's mutable package info so AppInfo reads it like a manifest value.
        Bundle metaData = new Bundle();
        metaData.putInt("YOUMI_CHANNEL", 42);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        // Version code 1 and name 1.0 come from the test package info, not from this test.
        assertEquals(1, AppInfo.getVersionCode(context));
        assertEquals("1.0", AppInfo.getVersionName(context));
        assertEquals(42, AppInfo.getChannelId(context));
    }

    /**
     * Builds a ResolveInfo whose activity has the given package and class name, as the package
     * manager returns for a resolved intent.
     */
    private ResolveInfo handler(String pkg, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = name;
        return info;
    }

    @Test
    public void urlsOpenInTheDefaultBrowserOrTheSystemsChoice() {
        String url = "http://a.example/";
        // When a normal browser resolves the URL, openUrl starts the view intent pinned to that
        // browser's package.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(url)), handler("com.example.browser", "Web"));
        assertTrue(IntentUtils.openUrl(context, url));
        assertEquals("com.example.browser", shadowOf(context).getNextStartedActivity().getComponent().getPackageName());

        String other = "http://b.example/";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(other)),
                handler("android", "com.android.internal.app.ResolverActivity"));
        assertTrue(IntentUtils.openUrl(context, other));
        Intent started = shadowOf(context).getNextStartedActivity();
        assertNull("no built-in browser here: the system picks one", started.getComponent());
        assertEquals(other, started.getDataString());
        assertFalse(IntentUtils.openUrl(context, "http://unresolved.example/"));
    }

    @Test
    public void intentsFromUris() {
        // Each helper parses an intent: URI with flags 0. The shadow context records started
        // activities, started and stopped services, and broadcasts in order.
        assertTrue(IntentUtils.startActivityFromUri(context, "intent:#Intent;action=com.example.OPEN;end", 0));
        assertEquals("com.example.OPEN", shadowOf(context).getNextStartedActivity().getAction());
        // The started activity is the chooser, not the parsed intent.
        assertTrue(IntentUtils.startChooserFromUri(context, "intent:#Intent;action=com.example.SHARE;end", 0, "Pick"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(context).getNextStartedActivity().getAction());
        // component=com.example.game/.Sync expands the short class name against the package,
        // giving com.example.game.Sync.
        assertTrue(IntentUtils.startServiceFromUri(context, "intent:#Intent;component=com.example.game/.Sync;end", 0));
        assertEquals(GAME + ".Sync", shadowOf(context).getNextStartedService().getComponent().getClassName());
        IntentUtils.stopServiceFromUri(context, "intent:#Intent;component=com.example.game/.Sync;end", 0);
        assertEquals(GAME + ".Sync", shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertTrue(IntentUtils.sendBroadcastFromUri(context, "intent:#Intent;action=com.example.PING;end", 0, null));
        assertEquals("com.example.PING", shadowOf(context).getBroadcastIntents().get(0).getAction());
        // An intent: URI without its closing end; fails to parse, and the helper reports false
        // instead of throwing.
        assertFalse(IntentUtils.startActivityFromUri(context, "intent:#Intent;bad", 0));
    }

    @Test
    public void appsLaunchAndGetHomeScreenShortcutsOnlyWithPermission() {
        installGame();
        // launchAppWithFlags resolves the launcher activity registered by installGame and adds the
        // given flag to the launch intent.
        assertTrue(IntentUtils.launchAppWithFlags(context, GAME, Intent.FLAG_ACTIVITY_CLEAR_TOP));
        Intent launched = shadowOf(context).getNextStartedActivity();
        assertEquals(GAME + ".Main", launched.getComponent().getClassName());
        assertTrue((launched.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(IntentUtils.launchApp(context, "com.example.missing"));

        // Without INSTALL_SHORTCUT the helper returns false. Once the permission is granted, it
        // broadcasts the install action, whose EXTRA_SHORTCUT_INTENT targets the launcher
        // activity.
        assertFalse(IntentUtils.createShortcut(context, GAME));
        shadowOf(context).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");
        assertTrue(IntentUtils.createShortcut(context, GAME));
        Intent shortcut = shadowOf(context).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        Intent target = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(GAME + ".Main", target.getComponent().getClassName());
        // A package with no launcher activity gives false even with the permission.
        assertFalse(IntentUtils.createShortcut(context, "com.example.missing"));

        // ShortcutHelper scales the icon width to 64 dp, that is 64 times the display density,
        // e.g. 96 px at density 1.5. Its broadcast is the second one because createShortcut sent
        // the first.
        Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertTrue(ShortcutHelper.createShortcut(context, "Game", "http://a.example/", icon));
        Intent scaled = shadowOf(context).getBroadcastIntents().get(1);
        assertEquals("Game", scaled.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        int edge = (int) (64 * context.getResources().getDisplayMetrics().density);
        assertEquals(edge, ((Bitmap) scaled.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
    }

    @Test
    public void notificationsWithAndWithoutBitmap() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent("com.example.NOTIFIED");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // With a bitmap, showNotification uses a custom content view whose layout is looked up by
        // name in the app's package. The caller's id 5 is posted under 10005, and 6 under 10006.
        assertTrue(NotificationUtils.showNotification(context, bitmap, 0, "tick", "Title", "Body", 0,
                Notification.FLAG_AUTO_CANCEL, intent, 1, 1, 5));
        Notification custom = shadowOf(nm).getNotification(10005);
        assertEquals(context.getResources().getIdentifier("youmipush", "layout", context.getPackageName()),
                custom.contentView.getLayoutId());
        assertNotNull(custom.contentIntent);

        // Without a bitmap the standard notification is built, so its title is readable from the
        // shadow.
        assertTrue(NotificationUtils.showNotification(context, null, 0, "tick", "Plain", "Body", 0, 0, intent, 0, 0, 6));
        assertEquals("Plain", shadowOf(shadowOf(nm).getNotification(10006)).getContentTitle().toString());
        // cancelNotification takes the caller's id and removes the notification posted under the
        // offset id.
        NotificationUtils.cancelNotification(context, 5);
        assertNull(shadowOf(nm).getNotification(10005));
        // A null intent makes showNotification return false.
        assertFalse(NotificationUtils.showNotification(context, null, 0, "t", "t", "c", 0, 0, null, 0, 0, 7));
    }

    @Test
    public void networkAndStorageFollowThePlatform() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // NetworkChecker follows the telephony network type here: UNKNOWN reads as no network and
        // LTE as available.
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        assertFalse(NetworkChecker.isNetworkAvailable(context));
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertTrue(NetworkChecker.isNetworkAvailable(context));

        // registerStats gives 100 total, 50 free and 40 available blocks. The expected sizes
        // assume 4096-byte blocks and show that available blocks count, not free ones, e.g.
        // 40*4096 = 163840 bytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
        assertEquals(100L * 4096, StorageUtils.getTotalStorageSize());
        assertEquals(40L * 4096, StorageUtils.getAvailableStorageSize(context));
        // hasEnoughStorage accepts a request equal to the available bytes and rejects one byte
        // more.
        assertTrue(StorageUtils.hasEnoughStorage(40L * 4096));
        assertFalse(StorageUtils.hasEnoughStorage(40L * 4096 + 1));
    }
}
