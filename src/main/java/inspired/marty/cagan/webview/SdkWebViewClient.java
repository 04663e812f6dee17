/*
 * Forwards page-start and page-finish events from a WebView to an optional listener, after the
 * base client's own handling. Instances come from a factory that returns null when construction
 * throws. Each forward catches anything the listener throws and logs it when logging works, so
 * listener errors never reach the WebView.
 */
package inspired.marty.cagan.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.callback.PageEventListener;
import inspired.marty.cagan.offer.SafeWebViewClient;

/**
 * Passes page started and page finished on to the listener.
 */
class SdkWebViewClient extends SafeWebViewClient
{
	/**
	 * May be null; both callbacks then do only the base handling.
	 */
	PageEventListener callback;
	
	
	SdkWebViewClient(PageEventListener pageCallback)
	{
		callback = pageCallback;
	}
	
	
	/**
	 * Returns null instead of throwing if construction fails.
	 */
	static SdkWebViewClient create(PageEventListener pageCallback)
	{
		SdkWebViewClient result = null;
		try
		{
			result = new SdkWebViewClient(pageCallback);
		}
		catch (Throwable ex)
		{
			result = null;
		}
		return result;
	}
	
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		try
		{
			if (callback != null)
			{
				callback.onPageStarted(view, url, favicon);
			}
		}
		catch (Throwable ex)
		{
			// A failure while logging is dropped as well, so nothing propagates out of the
			// callback.
			try
			{
				Logger.logException(ex);
			}
			catch (Throwable ignored)
			{
			}
		}
	}
	
	
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		try
		{
			if (callback != null)
			{
				callback.onPageFinished(view, url);
			}
		}
		catch (Throwable ex)
		{
			try
			{
				Logger.logException(ex);
			}
			catch (Throwable ignored)
			{
			}
		}
	}
}
