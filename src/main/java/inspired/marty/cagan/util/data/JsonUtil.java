package inspired.marty.cagan.util.data;

import org.json.JSONObject;

/**
 * Reads JSON. Each getter gives its default when the key is missing or holds another type, and
 * never throws.
 */
public class JsonUtil {

	/**
	 * Null for text that isn't a JSON object.
	 */
	public static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (Throwable t) {
			return null;
		}
	}

	private static Object get(JSONObject json, String key) {
		try {
			return json.opt(key);
		} catch (Throwable t) {
			return null;
		}
	}

	public static String getString(JSONObject json, String key, String def) {
		Object value = get(json, key);
		return value instanceof String ? (String) value : def;
	}

	public static int getInt(JSONObject json, String key, int def) {
		Object value = get(json, key);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}

	public static long getLong(JSONObject json, String key, long def) {
		Object value = get(json, key);
		return value instanceof Number ? ((Number) value).longValue() : def;
	}

	public static boolean getBoolean(JSONObject json, String key, boolean def) {
		Object value = get(json, key);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public static JSONObject getObject(JSONObject json, String key, JSONObject def) {
		Object value = get(json, key);
		return value instanceof JSONObject ? (JSONObject) value : def;
	}
}
