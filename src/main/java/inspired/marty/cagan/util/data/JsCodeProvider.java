package inspired.marty.cagan.util.data;

public class JsCodeProvider {

	/**
	 * The trimmed text, or null for null or blank.
	 */
	public static String normalize(String text) {
		if (text == null) {
			return null;
		}
		String trimmed = text.trim();
		return trimmed.length() == 0 ? null : trimmed;
	}

	/**
	 * What makes WebView.loadUrl run the code that follows.
	 */
	public static String getPrefix() {
		return "javascript:";
	}
}
