package inspired.marty.cagan.callback;

import android.content.Context;
import android.webkit.WebView;

/**
 * The host of the chrome clients.
 */
public interface WebViewContextHost {
	Context getContext();

	void onPageProgress(WebView view, int progress);

	void onPageTitle(WebView view, String title);
}
