/*
 * Returns the platform API level, or 1 if reading the level throws.
 */
package inspired.marty.cagan.webview;

import android.os.Build;

class SdkVersion
{

	/**
	 * 获取Android SDK Level.
	 */
	static int getSdkInt()
	{
		int result = 1;
		try
		{
			result = Build.VERSION.SDK_INT;
		}
		catch (Throwable ex)
		{
			result = 1;
		}
		return result;
	}
}
