/*
 * Reports whether the telephony service names a known mobile network type. A missing service, an
 * unknown type or any failure yields false, and a failure while logging is swallowed too.
 */
package inspired.marty.cagan.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import inspired.marty.cagan.util.log.Logger;

public class NetworkChecker
{

	/**
	 * 判断设备是否报告了已知的移动网络类型.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		boolean result = false;
		TelephonyManager tPhone = null;
		try
		{
			tPhone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tPhone != null)
			{
				// Any type other than unknown counts as available, whatever the radio's data
				// state.
				result = tPhone.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN;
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
		return result;
	}

}
