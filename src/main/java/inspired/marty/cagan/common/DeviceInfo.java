/*
 * Collects device and system details such as locale, identifiers, manufacturer, model, OS version
 * and telephony state. Nearly every getter catches any Throwable and falls back to an empty string
 * or a TelephonyManager "none/unknown" constant, so callers never see an exception from here. Some
 * values are kept in static fields that start as null: the cached getters fill them on first use
 * and reuse them after that. The uncached getters query the system on every call.
 */
package inspired.marty.cagan.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.device.PermissionUtils;

import java.lang.reflect.Field;
import java.util.Locale;

public class DeviceInfo {

    public static String getLocale() {
        try {
            // Built once and reused; for language en and country US this gives "en-US", and a
            // locale with no country gives "en-".
            if (null == cachedLocale) {
                final Locale l = Locale.getDefault();
                cachedLocale = String.format("%s-%s", l.getLanguage(), l.getCountry());
            }
        } catch (final Throwable t) {
        }
        return DeviceInfo.cachedLocale;
    }

    public static String getAndroidId(final Context ctx) {
        try {
            // The setting may be null; a non-null value is trimmed and lowercased, and a null or a
            // failure both end in the empty string.
            final String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (null != androidId)
                return androidId.trim().toLowerCase();
        } catch (final Throwable t) {
            // The nested try stops a failure inside the logger from escaping this method.
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
        }
        return "";
    }

    /**
     * 获取手机制造商
     */
    public static String getManufacturer() {
        try {
            if (null == DeviceInfo.cachedManufacturer) {
                // Read by reflection; any failure, including a missing field, leaves the cache
                // null.
                final Field f = Build.class.getField("MANUFACTURER");
                if (null != f) {
                    DeviceInfo.cachedManufacturer = f.get(Build.class).toString().trim();
                    Logger.debug("get MANUFACTURER from field:" + DeviceInfo.cachedManufacturer);
                }
            }
        } catch (final Throwable e) {
        }
        // Until the cache is filled, Build.BRAND is returned instead, and the reflection is
        // retried on each later call.
        return null == DeviceInfo.cachedManufacturer ? Build.BRAND : DeviceInfo.cachedManufacturer;
    }

    public static String getCachedAndroidId(final Context ctx) {
        try {
            // getAndroidId never returns null, so after the first call the cache holds either the
            // id or an empty string, and an empty result is kept rather than retried.
            if (null == DeviceInfo.cachedAndroidId) {
                DeviceInfo.cachedAndroidId = DeviceInfo.getAndroidId(ctx);
            }
            if (null != DeviceInfo.cachedAndroidId)
                return DeviceInfo.cachedAndroidId;
        } catch (final Throwable t) {
        }
        return "";
    }

    public static String getOsVersion() {
        // For a release string of 13 this returns "android 13".
        return "android " + Build.VERSION.RELEASE;
    }

    public static String getMacAddress2(final Context ctx) {
        try {
            // Without the Wi-Fi state permission, WifiManager is never touched and the empty
            // string is returned.
            if (PermissionUtils.hasWifiStatePermission(ctx)) {
                WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String macAddress = wifiInfo.getMacAddress();
                if (null != macAddress)
                    return macAddress.trim().replace(":", "").toLowerCase();
            }
        } catch (final Throwable t) {
            try {
                Logger.error(t);
            } catch (Throwable e) {
            }
        }
        return "";
    }

    /**
     * 获取机器型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getCachedMacAddress(final Context ctx) {
        try {
            // As with the Android ID, getMacAddress2 returns "" rather than null, so a missing
            // permission or address is cached as "" and not retried.
            if (null == DeviceInfo.cachedMacAddress) {
                DeviceInfo.cachedMacAddress = DeviceInfo.getMacAddress2(ctx);
            }
            if (null != DeviceInfo.cachedMacAddress)
                return DeviceInfo.cachedMacAddress;
        } catch (final Throwable t) {
        }
        return "";
    }

    /**
     * A null operator name is stored as "", while a missing service or an exception leaves the
     * cache unchanged.
     */
    public static void loadOperatorName(final Context ctx) {
        try {
            final TelephonyManager tel = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != tel) {
                final String name = tel.getNetworkOperatorName();
                DeviceInfo.cachedOperatorName = null == name ? "" : name;
            }
        } catch (final Throwable t) {
        }
    }

    public static String getOperatorName(final Context ctx) {
        // Only a null cache triggers loading, so a stored "" is kept. A failed load leaves it
        // null, so the call returns "" and the next call tries again.
        if (null == DeviceInfo.cachedOperatorName) {
            DeviceInfo.loadOperatorName(ctx);
        }
        return null == DeviceInfo.cachedOperatorName ? "" : DeviceInfo.cachedOperatorName;
    }

    private static String cachedManufacturer = null;
    private static String cachedLocale = null;
    private static String cachedAndroidId = null;
    private static String cachedMacAddress = null;
    private static String cachedOperatorName = null;
    private static int cachedPhoneType = -1;
    private static int cachedNetworkType = -1;

    /**
     * Not cached; a missing service or any exception gives PHONE_TYPE_NONE.
     */
    public static int getPhoneType(final Context ctx) {
        try {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != manager)
                return manager.getPhoneType();
        } catch (Throwable t) {
        }
        return TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Not cached; a missing service or any exception gives NETWORK_TYPE_UNKNOWN.
     */
    public static int getNetworkType(final Context ctx) {
        try {
            TelephonyManager manager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            if (null != manager)
                return manager.getNetworkType();
        } catch (Throwable t) {
        }
        return TelephonyManager.NETWORK_TYPE_UNKNOWN;
    }
}
