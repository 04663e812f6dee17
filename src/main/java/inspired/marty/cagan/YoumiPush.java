package inspired.marty.cagan;

import android.content.Context;
import android.os.Bundle;

import inspired.marty.cagan.device.ManifestUtils;

public class YoumiPush {

	/**
	 * The host app's id, from the meta-data APP_ID of its manifest; "" when it has none.
	 */
	public static String getAppId(Context context) {
		Bundle metaData = ManifestUtils.getMetaData(context);
		Object appId = metaData == null ? null : metaData.get("APP_ID");
		return appId == null ? "" : appId.toString();
	}
}
