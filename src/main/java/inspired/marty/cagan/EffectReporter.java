package inspired.marty.cagan;

import android.content.Context;

import inspired.marty.cagan.download.AssetLoader;
import inspired.marty.cagan.util.codec.UrlEncoder;

/**
 * Sends an ad's effect to the stats server, on the calling thread.
 */
public class EffectReporter {

	public static boolean report(Context context, String adId, int type, String param, int step) {
		String url = "http://stats.service.example/app/v3/effect?ad=" + UrlEncoder.encode(adId)
				+ "&type=" + type + "&param=" + UrlEncoder.encode(param) + "&step=" + step
				+ "&app=" + UrlEncoder.encode(YoumiPush.getAppId(context));
		return AssetLoader.load(context, url) != null;
	}
}
