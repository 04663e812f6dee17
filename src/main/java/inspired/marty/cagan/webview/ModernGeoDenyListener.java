/*
 * Dialog button handler for the newer chrome client. It refuses geolocation to the stored origin
 * without remembering the refusal, and then closes the dialog.
 */
package inspired.marty.cagan.webview;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

class ModernGeoDenyListener implements DialogInterface.OnClickListener
{
	final ModernGeoChromeClient owner;
	
	final GeolocationPermissions.Callback callback;
	
	final String origin;
	
	
	ModernGeoDenyListener(
			ModernGeoChromeClient owner, 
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
		// Because retain is false, the origin is asked again on its next request.
		callback.invoke(origin, false, false);
		dialog.cancel();
	}
}
