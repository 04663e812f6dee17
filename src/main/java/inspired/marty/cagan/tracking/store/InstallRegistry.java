package inspired.marty.cagan.tracking.store;

import android.content.Context;

import inspired.marty.cagan.info.IdSource;
import inspired.marty.cagan.web.CacheStore;

import org.json.JSONObject;

/**
 * Keeps each installed package's source, signature and time in the mini cache, under the tag
 * "install:" and the package name.
 */
public class InstallRegistry {

	public static boolean register(Context context, String id, IdSource source, String signature, long time) throws Exception {
		JSONObject json = new JSONObject();
		json.put("source", source.getValue());
		json.put("signature", signature);
		json.put("time", time);
		return CacheStore.put(context, "install:" + id, json.toString(), -1);
	}
}
