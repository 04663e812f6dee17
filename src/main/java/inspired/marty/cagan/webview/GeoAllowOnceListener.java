/*
 * Dialog button handler that grants geolocation to the stored origin for this request only, and
 * then closes the dialog.
 */
package inspired.marty.cagan.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeoAllowOnceListener implements DialogInterface.OnClickListener
{
	final GeoChromeClient owner;
	
	final GeolocationPermissions.Callback callback;
	
	final String origin;
	
	
	GeoAllowOnceListener(
			GeoChromeClient owner, 
			GeolocationPermissions.Callback callback, 
			String origin)
	{
		this.owner = owner;
		this.callback = callback;
		this.origin = origin;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Because the retain flag is false, the origin will be asked again on its next request.
		callback.invoke(origin, true, false);
		dialog.cancel();
	}
}
