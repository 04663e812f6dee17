/*
 * Download task record that implements ResourceInfo by turning its own fields into a compact JSON
 * string and back. getUrl writes the record under one-letter keys, matches parses such a string
 * and loads it into this object, and getEtag builds an identifier by hashing the key. A record
 * written with getUrl and read back with matches gets the same field values again, so the JSON
 * serves as the record's stored form.
 */
package inspired.marty.cagan.app.detail;

import org.json.JSONObject;

import inspired.marty.cagan.util.data.JsonUtil;
import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.callback.ResourceInfo;
import inspired.marty.cagan.info.IdSource;

public class TaskRecord implements ResourceInfo {
    private String key;
    private long fileSize;
    private long lastModified;
    private long expireTime;
    private long downloaded;
    private String name;
    private int versionCode;
    private String hash;
    private boolean enabled;
    private IdSource source;
    /**
     * Starts with source SRC_UNKNOW and enabled false; every other field stays at zero or null
     * until it is set or loaded through matches.
     */
    public TaskRecord(String key) {
        source = IdSource.SRC_UNKNOW;
        enabled = false;
        this.key = key;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setLastModified(long val) {
        lastModified = val;
    }

    public void setVersionCode(int val) {
        versionCode = val;
    }

    public void setDownloaded(long val) {
        downloaded = val;
    }

    public void setSource(IdSource val) {
        source = val;
    }

    public void setName(String val) {
        name = val;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public String getKey() {
        return key;
    }

    public void setHash(String val) {
        hash = val;
    }

    /**
     * Returns null when key is null or serialization fails. Numeric fields are written only when
     * positive and strings only when non-null, so an unset field is simply absent, while enabled
     * and the source value are always written. Example: key "k" with versionCode 3 and nothing
     * else set gives keys a, c, j and i.
     */
    @Override
    public String getUrl() {
        String url;

        url = null;

        try {
            if (key != null) {
                JSONObject jsObj;

                jsObj = new JSONObject();

                jsObj.put("a", key);

                if (name != null) {
                    jsObj.put("b", name);
                }

                if (downloaded > 0) {
                    jsObj.put("e", downloaded);
                }

                if (lastModified > 0) {
                    jsObj.put("f", lastModified);
                }

                if (expireTime > 0) {
                    jsObj.put("h", expireTime);
                }

                if (fileSize > 0) {
                    jsObj.put("g", fileSize);
                }

                if (versionCode > 0) {
                    jsObj.put("c", versionCode);
                }

                if (hash != null) {
                    jsObj.put("d", hash);
                }

                jsObj.put("j", enabled);

                jsObj.put("i", source.getValue());

                url = jsObj.toString();
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e2) {
            }
        }

        return url;
    }

    /**
     * Fixed at -1 whatever the stored fileSize is.
     */
    @Override
    public long getSize() {
        return -1;
    }

    /**
     * Despite the name, this does not compare. When the JSON holds key a, it overwrites this
     * record's fields from the string, uses each field's current value as the default for absent
     * keys, and returns true. A missing a or unparsable text returns false without touching any
     * field.
     */
    @Override
    public boolean matches(String urlVal) {
        boolean match;

        match = false;

        try {
            if (urlVal != null) {
                JSONObject jsObj;

                jsObj = JsonUtil.parse(urlVal);

                if (jsObj != null) {
                    String tKey;

                    tKey = JsonUtil.getString(jsObj, "a", null);

                    if (tKey != null) {
                        key = tKey;

                        name = JsonUtil.getString(jsObj, "b", name);

                        downloaded = JsonUtil.getLong(jsObj, "e", downloaded);
                        lastModified = JsonUtil.getLong(jsObj, "f", lastModified);
                        fileSize = JsonUtil.getLong(jsObj, "g", fileSize);
                        expireTime = JsonUtil.getLong(jsObj, "h", expireTime);
                        versionCode = JsonUtil.getInt(jsObj, "c", versionCode);
                        hash = JsonUtil.getString(jsObj, "d", hash);
                        enabled = JsonUtil.getBoolean(jsObj, "j", enabled);
                        source = IdSource.fromValue(JsonUtil.getInt(jsObj, "i", source.getValue()));

                        match = true;
                    }
                }
            }
        } catch (Throwable e) {
            try {
                Logger.logError(e);
            } catch (Throwable e2) {
            }
        }

        return match;
    }

    @Override
    public String getEtag() {
        String etag;

        etag = null;

        if (key != null) {
            etag = KeyHasher.hash(key);
        }

        return etag;
    }
}
