/*
 * Holds one app update offer as plain fields with getters and setters: its address, version code
 * and name, tips text and an expiry time.
 */
package inspired.marty.cagan.device.dev.update;

/**
 * 应用升级信息
 */
public class Bean_Dev_App_UpdateInfo {
	/**
	 * All fields start at zero or null until a setter fills them, and no setter checks its value.
	 */
	private long expiredTime;
	private String updateTips;
	private String url;
	private int versionCode;
	private String versionName;

	public long getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(long expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getUpdateTips() {
		return updateTips;
	}

	public void setUpdateTips(String updateTips) {
		this.updateTips = updateTips;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
