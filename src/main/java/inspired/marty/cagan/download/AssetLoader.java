/*
 * Fetches a URL by HTTP GET and gives the whole body as UTF-8 text, or null when anything fails.
 */
package inspired.marty.cagan.download;

import android.content.Context;

import inspired.marty.cagan.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AssetLoader {

	/**
	 * The body of an HTTP GET as text, null on failure.
	 */
	public static String load(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Integer division sorts by status class: 204 gives 2 and goes on, while 304 or 404
			// gives 3 or 4 and returns null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) > 0) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (Throwable t) {
			Logger.error(t);
			return null;
		} finally {
			if (conn != null) {
				// The connection is released on every path, including the early null return.
				conn.disconnect();
			}
		}
	}
}
