/*
 * Ad entry for ad type 3 that adds an optional label to the shared JSON fields.
 */
package inspired.marty.cagan.ad.entry;

import inspired.marty.cagan.util.data.JsonUtil;
import inspired.marty.cagan.util.log.Logger;

import org.json.JSONObject;

public class AppAdEntry extends AdEntry {

	protected String label;
	
	public AppAdEntry(int iconSize, int imageSize){
		// The icon size becomes the width and the image size becomes the height.
		super(iconSize,imageSize, 3);
	}
	
	@Override
	protected boolean writeFields(JSONObject json) {
		try{
			if(this.label != null)
				json.put("", this.label);
		}catch(Throwable tx){
			try{
				Logger.error(tx);
			}catch(Throwable ignored){}
			// Returning false makes getUrl return null.
			return false;
		}
		return true;
	}

	@Override
	protected boolean readFields(JSONObject json) {
		try{
			// A remote value without the label clears it to null.
			this.label = JsonUtil.getString(json, "", null);
		}catch(Throwable tx){
			try{
				Logger.error(tx);
			}catch(Throwable ignored){}
			return false;
		}
		return true;
	}

}
