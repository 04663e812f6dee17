package inspired.marty.cagan.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkState {

	/**
	 * True when the active network, of any kind, is connected.
	 */
	public static boolean isAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * The active network's kind as a short word: "wifi", "mobile" and so on, or "none".
	 */
	public static String getType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info != null) {
				return info.getTypeName().toLowerCase();
			}
		} catch (Throwable t) {
		}
		return "none";
	}
}
