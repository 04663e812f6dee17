package inspired.marty.cagan.util.data;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * A properties file in the app's own storage. The name "" still names a file.
 */
public class PropertiesStore {

	private static File fileOf(Context context, String name) {
		return new File(context.getFilesDir(), name + ".properties");
	}

	/**
	 * Never null: a missing or unreadable file gives empty properties.
	 */
	public static Properties load(Context context, String name) {
		Properties properties = new Properties();
		try {
			FileInputStream in = new FileInputStream(fileOf(context, name));
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (Throwable t) {
		}
		return properties;
	}

	public static boolean save(Context context, Properties properties, String name) {
		try {
			FileOutputStream out = new FileOutputStream(fileOf(context, name));
			try {
				properties.store(out, null);
			} finally {
				out.close();
			}
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
