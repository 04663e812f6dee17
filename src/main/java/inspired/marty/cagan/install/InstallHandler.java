package inspired.marty.cagan.install;

import android.content.Context;

import inspired.marty.cagan.info.TrackingRecord;

/**
 * Handles an app's install: registers the installed package off the main thread.
 */
public class InstallHandler {
	final Context context;
	final String packageName;
	private final TrackingRecord record;

	/**
	 * record is what is known of the package, or null when it has no tracking record.
	 */
	public InstallHandler(Context context, String packageName, TrackingRecord record) {
		this.context = context.getApplicationContext();
		this.packageName = packageName;
		this.record = record;
	}

	/**
	 * Starts the registration on its own thread and gives that thread.
	 */
	public Thread start() {
		Thread thread = new Thread(record != null ? new InstallRecordRunnable(this, record) : new ReportRunnable(this));
		thread.start();
		return thread;
	}
}
