package inspired.marty.cagan.util.codec;

import java.net.URLEncoder;

public class UrlEncoder {

	/**
	 * UTF-8 URL encoding; null stays null.
	 */
	public static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (Throwable t) {
			return null;
		}
	}
}
