/*
 * Static entry points that choose WebView clients and settings by the API level from SdkVersion,
 * treating an unreadable level as 1. Chrome clients come in three tiers, and storage cleanup,
 * database settings and app cache settings are enabled only from the levels that need them. Each
 * step logs or swallows its own failure, so callers get null or a no-op instead of an exception.
 */
package inspired.marty.cagan.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.callback.PageEventListener;
import inspired.marty.cagan.callback.WebViewContextHost;
import inspired.marty.cagan.offer.SafeChromeClient;
import inspired.marty.cagan.offer.SafeWebViewClient;

public class WebViewHelper
{

	/**
	 * 获取Android SDK版本.
	 */
	public static int getSdkLevel()
	{
		int result = 1;
		try
		{
			result = SdkVersion.getSdkInt();
		}
		catch (Throwable ex)
		{
		}
		return result;
	}
	
	
	/**
	 * 根据SDK版本创建WebChromeClient.
	 */
	public static SafeChromeClient createChromeClient(WebViewContextHost callback)
	{
		int level = 1;
		try
		{
			level = SdkVersion.getSdkInt();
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
		SafeChromeClient result = null;
		try
		{
			// Up to level 4 the client is progress only. Levels 5 and 6 get GeoChromeClient, and 7
			// and above get ModernGeoChromeClient; for example, level 6 is above DONUT but below
			// ECLAIR_MR1.
			if (level <= Build.VERSION_CODES.DONUT)
			{
				result = ProgressChromeClient.create(callback);
			}
			else if (level < Build.VERSION_CODES.ECLAIR_MR1)
			{
				result = GeoChromeClient.create(callback);
			}
			else
			{
				result = ModernGeoChromeClient.create(callback);
			}
		}
		catch (Throwable ex)
		{
			
		}
		// Null when the chosen factory failed or construction threw.
		return result;
	}
	

	/**
	 * 创建WebViewClient.
	 */
	public static SafeWebViewClient createWebViewClient(PageEventListener callback)
	{
		try
		{
			Logger.logMessage("getWebViewClient");
		}
		catch (Throwable t1)
		{
			
		}
		SdkWebViewClient result = null;
		try
		{
			// Null is returned if the factory throws, and the failure is logged.
			result = SdkWebViewClient.create(callback);
		}
		catch (Throwable ex)
		{
			try
			{
				Logger.logException(ex);
			}
			catch (Throwable ex2)
			{
				
			}
		}
		return result;
	}
	
	
	/**
	 * 配置数据存储.
	 */
	public static void configureStorage(Context context)
	{
		try
		{
			// Cleaning runs only from ECLAIR upward, so lower levels and the fallback level of 1
			// leave storage untouched.
			if (getSdkLevel() >= Build.VERSION_CODES.ECLAIR)
			{
				WebStorageCleaner.clean(context);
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
	

	/**
	 * 配置WebViewSettings.
	 */
	public static void configureSettings(Context context, WebSettings webSettings)
	{
		int level = 1;
		try
		{
			level = SdkVersion.getSdkInt();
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
		// Levels up to DONUT, including the fallback of 1, get no storage settings at all.
		if (level <= Build.VERSION_CODES.DONUT)
		{
			return;
		}
		if (level >= Build.VERSION_CODES.ECLAIR)
		{
			try
			{
				DatabaseSettings.enableDatabase(context, webSettings);
			}
			catch (Throwable ex)
			{
			}
		}
		// The checks add up: level 7 enables both database and app cache, while levels 5 and 6
		// enable only the database. Each failure is ignored on its own.
		if (level >= Build.VERSION_CODES.ECLAIR_MR1)
		{
			try
			{
				CacheSettings.enableAppCache(context, webSettings);
			}
			catch (Throwable ex)
			{
				
			}
		}
	}
}
