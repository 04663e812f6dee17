package inspired.marty.cagan.download;

import android.content.Context;

import inspired.marty.cagan.callback.ProgressListener;
import inspired.marty.cagan.info.CacheEntry;
import inspired.marty.cagan.util.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 下载到缓存项的临时文件, 支持断点续传.
 */
public class Downloader {
	/** The code returned when every try failed. */
	public static final int FAILED = 6;

	/**
	 * Returns 0 on success, otherwise FAILED after at most tries attempts.
	 */
	public static int download(Context context, String id, CacheEntry entry, String address,
			ProgressListener listener, int tries) {
		int code = FAILED;
		for (int i = 0; i < tries && code != 0; i++) {
			code = downloadOnce(id, entry, address, listener);
		}
		return code;
	}

	private static int downloadOnce(String id, CacheEntry entry, String address, ProgressListener listener) {
		HttpURLConnection conn = null;
		try {
			long done = entry.hasTempFile() ? entry.getTempFile().length() : 0;
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int rc = conn.getResponseCode();
			if (rc == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file, so the temp file starts again.
				done = 0;
			} else if (rc == 416) {
				// The temp file's range can't be served: drop it so the next try starts from 0.
				entry.getTempFile().delete();
				return FAILED;
			} else if (rc != HttpURLConnection.HTTP_PARTIAL) {
				return FAILED;
			}
			long total = done + conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = entry.openOutput(done > 0);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					if (listener != null) {
						listener.onProgressChanged(id, (int) done, (int) total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return 0;
		} catch (Throwable t) {
			Logger.error(t);
			return FAILED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
