package inspired.marty.cagan;

import java.util.Hashtable;

/**
 * The ad behind each package that is being downloaded: ad id, effect type and effect parameter.
 */
public class AdEffectStore {
	private static final Hashtable effects = new Hashtable();

	/**
	 * Called by the host when it starts an ad's download.
	 */
	public static void put(String packageName, String adId, int effectType, String effectParam) {
		effects.put(packageName, new Object[]{adId, effectType, effectParam});
	}

	private static Object field(String packageName, int index) {
		Object[] effect = (Object[]) effects.get(packageName);
		return effect == null ? null : effect[index];
	}

	public static String getAdId(String packageName) {
		return (String) field(packageName, 0);
	}

	public static int getEffectType(String packageName) {
		Object type = field(packageName, 1);
		return type == null ? 0 : (Integer) type;
	}

	public static String getEffectParam(String packageName) {
		return (String) field(packageName, 2);
	}
}
