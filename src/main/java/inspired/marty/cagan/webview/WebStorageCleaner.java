/*
 * Clears all Web Storage data held by the shared WebStorage instance.
 */
package inspired.marty.cagan.webview;

import android.content.Context;
import android.webkit.WebStorage;

class WebStorageCleaner
{

	/**
	 * 清除WebStorage.
	 */
	static void clean(Context context)
	{
		WebStorage.getInstance().deleteAllData();
	}
}
