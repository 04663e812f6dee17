/*
 * Dialog button handler that grants geolocation to the stored origin, asks that the grant be
 * remembered, and then closes the dialog.
 */
package inspired.marty.cagan.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class GeoAllowAlwaysListener implements DialogInterface.OnClickListener
{
	final GeoChromeClient owner;
	
	final GeolocationPermissions.Callback callback;
	
	final String origin;
	
	
	GeoAllowAlwaysListener(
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
		// The third argument, true, makes the grant persist for later requests from this origin.
		callback.invoke(origin, true, true);
		dialog.cancel();
	}
}
