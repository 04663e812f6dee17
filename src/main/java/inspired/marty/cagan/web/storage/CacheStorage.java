/*
 * Keeps text under string keys in one private shared-preferences file, "mini_cache", reached
 * through a single lazily created instance built on the application context.
 */
package inspired.marty.cagan.web.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Text kept by key in the app's private storage.
 */
public class CacheStorage {
	private static CacheStorage instance;
	private final SharedPreferences preferences;

	private CacheStorage(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public static synchronized CacheStorage getInstance(Context context) {
		if (instance == null) {
			instance = new CacheStorage(context.getApplicationContext()
					.getSharedPreferences("mini_cache", Context.MODE_PRIVATE));
		}
		return instance;
	}

	public String get(String key) {
		return preferences.getString(key, null);
	}

	public boolean put(String key, String value) {
		// commit writes synchronously and reports success, which put passes back; remove ignores
		// its result.
		return preferences.edit().putString(key, value).commit();
	}

	public void remove(String key) {
		preferences.edit().remove(key).commit();
	}
}
