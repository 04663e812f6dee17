/*
 * Holds one APK package's download details (URL, MD5 string, version code, byte size, update time)
 * as a mutable bean, and renders the size for display and all fields for logging. Each field is
 * set on its own, so callers fill it piecewise, and no method checks or relates the values.
 */
package inspired.marty.cagan.app.detail;

import java.text.DecimalFormat;

/**
 * 记录APK包信息的描述
 *
 */
public final class ApkInfo {
    /* 最近更新时间 */
    private long updateTime = 0;

    private String url;
    private int versionCode = 0;
    private String md5;
    /**
     * Size in bytes; zero or less means unknown, and formatSize then returns null.
     */
    private int size = 0;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setVersionCode(final int value) {
        versionCode = value;
    }

    public void setUpdateTime(final long value) {
        updateTime = value;
    }

    public void setUrl(final String value) {
        url = value;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSize(final int value) {
        size = value;
    }

    public void setMd5(final String value) {
        md5 = value;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getSize() {
        return size;
    }

    /**
     * Picks the largest unit the size reaches, with up to two decimals: 1572864 gives 1.5M, 2048
     * gives 2K and 500 gives 500B. If unit formatting throws, it falls back to the byte form.
     */
    public String formatSize() {
        String result;

        result = null;

        if (size > 0) {
            try {
                float sz;

                sz = size;

                if (sz >= 1048576.0f) {
                    DecimalFormat df;

                    df = new DecimalFormat("###.##");
                    return String.format("%sM", df.format(sz / 1048576.0f));
                }

                if (sz >= 1024.0f) {
                    DecimalFormat df;

                    df = new DecimalFormat("###.##");
                    return String.format("%sK", df.format(sz / 1024.0f));
                }
            } catch (Throwable e) {
            }

            result = String.format("%dB", size);
        }

        return result;
    }

    @Override
    public String toString() {
        String result;

        result = null;

        try {
            result = String.format("URL:[%s],MD5:[%s],VersionCode:[%d],Size:[%d],Update:[%d]",
                    url,
                    md5,
                    versionCode,
                    size,
                    updateTime
            );
        } catch (Throwable e) {
        }

        // Falls back to the identity string from Object when formatting threw, so this never
        // returns null.
        if (result == null) {
            result = super.toString();
        }

        return result;
    }
}
