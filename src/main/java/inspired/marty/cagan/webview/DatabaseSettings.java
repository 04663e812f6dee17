/*
 * Switches on WebView database storage and points it at a private app directory named webdb, which
 * getDir creates when absent.
 */
package inspired.marty.cagan.webview;

import android.content.Context;
import android.webkit.WebSettings;

class DatabaseSettings
{

	/**
	 * 开启数据库, 路径在应用自己的目录下.
	 */
	static void enableDatabase(Context context, WebSettings webSettings)
	{
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(context.getDir("webdb", Context.MODE_PRIVATE).getPath());
	}
}
