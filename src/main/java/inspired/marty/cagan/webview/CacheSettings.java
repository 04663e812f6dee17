/*
 * Switches on the WebView application cache and points it at a private app directory named
 * webcache, which getDir creates when absent.
 */
package inspired.marty.cagan.webview;

import android.content.Context;
import android.webkit.WebSettings;

class CacheSettings
{

	/**
	 * 开启AppCache, 路径在应用自己的目录下.
	 */
	static void enableAppCache(Context context, WebSettings webSettings)
	{
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(context.getDir("webcache", Context.MODE_PRIVATE).getPath());
	}
}
