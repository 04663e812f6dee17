/*
 * Mutable record describing one app listing: display name, publisher id, package name, icon URL,
 * slogan, a sort position and an update time. Values are stored as given, except the package name,
 * which is first passed through JsCodeProvider.normalize. toString gives a single bracketed line
 * of the descriptive fields for logging, and sortIndex is left out of it.
 */
package inspired.marty.cagan.app.detail;

import inspired.marty.cagan.util.data.JsCodeProvider;

public final class AppDetail2 {
    /* 最近更新时间 */
    private long updateTime;
    /**
     * Public as well as exposed through accessors, so callers may also write it directly; the
     * constructor sets it to 0.
     */
    public int sortIndex;

    private String appName;
    private String appPubId;
    private String packageName;
    private String iconUrl;
    private String slogan;

    public AppDetail2() {
        updateTime = 0L;
        sortIndex = 0;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setSortIndex(final int value) {
        sortIndex = value;
    }

    public void setUpdateTime(final long value) {
        updateTime = value;
    }

    public void setAppName(final String value) {
        appName = value;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * A null result from normalize, or any exception, leaves the package name already stored
     * unchanged rather than clearing it, so a rejected value never overwrites an earlier one.
     */
    public void setPackageName(final String value) {
        try {
            String adjustedValue;

            adjustedValue = JsCodeProvider.normalize(value);

            if (adjustedValue != null) {
                packageName = adjustedValue;
            }
        } catch (Throwable e) {
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public void setIconUrl(final String value) {
        iconUrl = value;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setSlogan(final String value) {
        slogan = value;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setAppPubId(final String value) {
        appPubId = value;
    }

    public String getAppPubId() {
        return appPubId;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    @Override
    public String toString() {
        String result;

        result = null;

        try {
            result = String.format("AppName:[%s],AppPubID:[%s],PakcageName:[%s],IconUrl:[%s],Slogan:[%s],Update:[%d]",
                    appName,
                    appPubId,
                    packageName,
                    iconUrl,
                    slogan,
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
