/*
 * Reads the display density once and keeps it in one shared instance, so later calls ignore the
 * context they pass.
 */
package inspired.marty.cagan.device;

import android.content.Context;

/**
 * The display density.
 */
public class DeviceScale {
	private static DeviceScale instance;
	private final float scale;

	private DeviceScale(float scale) {
		this.scale = scale;
	}

	public static synchronized DeviceScale getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceScale(context.getResources().getDisplayMetrics().density);
		}
		return instance;
	}

	public float getScale() {
		return scale;
	}
}
