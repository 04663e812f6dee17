/*
 * Told the result of an update check: the update info when one was found, or that none came.
 */
package inspired.marty.cagan.device.dev.update;

import android.content.Context;

/**
 * 应用升级检查结果的监听器
 */
public interface Interface_Dev_App_UpdateLoader_Listener {
	void onGetDevAppUpdateInfo(Context context, Bean_Dev_App_UpdateInfo updateInfo);

	void onNoGetUpdateInfo(Context context);
}
