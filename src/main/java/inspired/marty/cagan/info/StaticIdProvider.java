package inspired.marty.cagan.info;

import inspired.marty.cagan.callback.ResourceInfo;

/**
 * A cache record holding one value under one given key.
 */
public class StaticIdProvider implements ResourceInfo {
	private final String key;
	private final long expire;
	private String value;

	public StaticIdProvider(String key) {
		this(key, -1);
	}

	/**
	 * expire is how long the value lives in ms; -1 for ever.
	 */
	public StaticIdProvider(String key, long expire) {
		this.key = key;
		this.expire = expire;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getStoredValue() {
		return value;
	}

	@Override
	public String getEtag() {
		return key;
	}

	@Override
	public long getSize() {
		return expire;
	}

	@Override
	public String getUrl() {
		return value;
	}

	@Override
	public boolean matches(String value) {
		this.value = value;
		return value != null;
	}
}
