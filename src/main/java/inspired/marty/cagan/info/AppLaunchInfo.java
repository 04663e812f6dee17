/*
 * Carries a launcher activity's label, icon resource id and class name as ManifestUtils finds
 * them, fixed at construction.
 */
package inspired.marty.cagan.info;

/**
 * A package's launcher activity.
 */
public class AppLaunchInfo {
	private final String label;
	private final int iconResId;
	private final String activityName;

	public AppLaunchInfo(String label, int iconResId, String activityName) {
		this.label = label;
		this.iconResId = iconResId;
		this.activityName = activityName;
	}

	public String getLabel() {
		return label;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getActivityName() {
		return activityName;
	}
}
