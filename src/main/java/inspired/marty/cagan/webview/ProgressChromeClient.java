/*
 * Chrome client that only relays page progress and title changes to a host. It logs and swallows
 * any error the host throws. The superclass calls run first and are not guarded.
 */
package inspired.marty.cagan.webview;

import android.webkit.WebView;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.callback.WebViewContextHost;
import inspired.marty.cagan.offer.SafeChromeClient;

class ProgressChromeClient extends SafeChromeClient
{

	WebViewContextHost callback;
	
	
	ProgressChromeClient(WebViewContextHost pageCallback)
	{
		callback = pageCallback;
	}
	
	
	/**
	 * Yields null if construction throws, so callers must handle null.
	 */
	static ProgressChromeClient create(WebViewContextHost pageCallback)
	{
		ProgressChromeClient result = null;
		try
		{
			result = new ProgressChromeClient(pageCallback);
		}
		catch (Throwable ex)
		{
			result = null;
		}
		return result;
	}
	

	@Override
	public void onProgressChanged(WebView view, int progress)
	{
		// The superclass runs before the host is told, and an exception from it propagates instead
		// of being logged.
		super.onProgressChanged(view, progress);
		try
		{
			if (callback != null)
			{
				callback.onPageProgress(view, progress);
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
	
	
	@Override
	public void onReceivedTitle(WebView view, String title)
	{
		super.onReceivedTitle(view, title);
		try
		{
			if (callback != null)
			{
				callback.onPageTitle(view, title);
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
