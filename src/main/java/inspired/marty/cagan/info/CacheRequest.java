package inspired.marty.cagan.info;

/**
 * The host's request for a file: its address, MD5 and size in bytes (0 when unknown).
 */
public class CacheRequest {
	private final String url;
	private final String md5;
	private final long size;

	public CacheRequest(String url, String md5, long size) {
		this.url = url;
		this.md5 = md5;
		this.size = size;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}

	public long getSize() {
		return size;
	}

	/**
	 * True for an http or https address.
	 */
	public boolean isValid() {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * The address that the downloader fetches.
	 */
	public String getDownloadParameter() {
		return url;
	}
}
