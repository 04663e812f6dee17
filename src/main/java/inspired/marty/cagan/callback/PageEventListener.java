/*
 * Told when a WebView page starts loading, with its favicon, and when it finishes.
 */
package inspired.marty.cagan.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface PageEventListener {
	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPageFinished(WebView view, String url);
}
