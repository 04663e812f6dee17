/*
 * Chrome client for the highest API tier. It forwards page progress and titles to a host, and
 * answers geolocation requests with a dialog whose three listeners call the permission callback.
 * It grants database storage at twice the estimated size and app cache storage at twice the
 * required size. Except for the superclass title call, every step has its own try block, so a
 * failure in logging, in the host or in the superclass leaves the remaining steps running.
 */
package inspired.marty.cagan.webview;

import android.app.AlertDialog;
import android.webkit.WebStorage;
import android.webkit.WebView;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.callback.WebViewContextHost;
import inspired.marty.cagan.offer.SafeChromeClient;

class ModernGeoChromeClient extends SafeChromeClient
{

	WebViewContextHost callback;
	
	
	ModernGeoChromeClient(WebViewContextHost pageCallback)
	{
		callback = pageCallback;
	}
	
	
	/**
	 * Returns null instead of throwing if construction fails, so the caller must check for null.
	 */
	static ModernGeoChromeClient create(WebViewContextHost pageCallback)
	{
		ModernGeoChromeClient result = null;
		try
		{
			result = new ModernGeoChromeClient(pageCallback);
		}
		catch (Throwable ex)
		{
			result = null;
		}
		return result;
	}
	
	
	@Override
	public void onExceededDatabaseQuota(
			String url, String databaseIdentifier, long currentQuota, 
			long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
	{
		// 配额设为预估大小的两倍
		long newQuota = estimatedSize * 2;
		// An estimate of 5000 bytes gives a quota of 10000. The current quota and total used are
		// only logged and never change the new value.
		try
		{
			quotaUpdater.updateQuota(newQuota);
		}
		catch (Throwable ex)
		{
			
		}
		try
		{
			Logger.logMessage(""
					+ "url:" + url
					+ ",\ndatabseIdentifier:" + databaseIdentifier
					+ ",\ncurrentQuota:" + currentQuota
					+ "\nestimatedSize:" + estimatedSize
					+ "\ntotalUsedQuota:" + totalUsedQuota);
		}
		catch (Throwable ex)
		{
			
		}
	}
	
	
	@Override
	public void onGeolocationPermissionsShowPrompt(
			String origin, android.webkit.GeolocationPermissions.Callback permissionCallback)
	{
		try
		{
			// A null context means no dialog. A null host throws here, and that exception is
			// logged below.
			if (callback.getContext() != null)
			{
				AlertDialog dlg = new AlertDialog.Builder(callback.getContext()).
				setIcon(android.R.drawable.ic_dialog_info).
				setTitle("提示").setMessage(String.format("站点 %s 想获得您的位置信息,是否允许?", origin)) 
				.setPositiveButton("允许本次", new ModernGeoAllowOnceListener(this, permissionCallback, origin))
				.setNeutralButton("总是允许", new ModernGeoAllowAlwaysListener(this, permissionCallback, origin))
				.setNegativeButton("拒绝", new ModernGeoDenyListener(this, permissionCallback, origin))
				.create();
				dlg.show();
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
				// This return happens only when logging also fails, and it skips the superclass
				// call.
				return;
			}
		}
		try
		{
			// Runs once the dialog has been shown, or after a logged failure, without waiting for
			// the user's choice.
			super.onGeolocationPermissionsShowPrompt(origin, permissionCallback);
		}
		catch (Throwable ex2)
		{
			
		}
	}
	
	
	@Override
	public void onProgressChanged(WebView view, int progress)
	{
		try
		{
			super.onProgressChanged(view, progress);
		}
		catch (Throwable ex)
		{
			
		}
		try
		{
			// A null host means progress reaches only the superclass.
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
	public void onReachedMaxAppCacheSize(
			long requiredStorage, long quota,
			android.webkit.WebStorage.QuotaUpdater quotaUpdater)
	{
		// 配额设为所需大小的两倍
		long newQuota = requiredStorage * 2;
		// A requirement of 2048 bytes gives a quota of 4096. The quota argument is not consulted,
		// and updater failures are ignored.
		try
		{
			quotaUpdater.updateQuota(newQuota);
		}
		catch (Throwable ex)
		{
			
		}
	};
	
	
	@Override
	public void onReceivedTitle(WebView view, String title)
	{
		// This superclass call is unguarded, so an exception from it skips the host and propagates
		// to the caller.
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
