package inspired.marty.cagan.device.dev.update;

import android.content.Context;
import android.os.AsyncTask;

import inspired.marty.cagan.util.log.Logger;

/**
 * 应用升级数据加载任务
 */
public class UpdateCheckTask extends AsyncTask<Void, Void, Bean_Dev_App_UpdateInfo> {
	private Interface_Dev_App_UpdateLoader_Listener listener;
	private Context context;
	 
	public UpdateCheckTask(Context context, Interface_Dev_App_UpdateLoader_Listener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}
	
	@Override
	protected Bean_Dev_App_UpdateInfo doInBackground(Void... params) {
		return fetchUpdateInfo(params);
	}
	
	@Override
	protected void onPostExecute(Bean_Dev_App_UpdateInfo result) {
		notifyResult(result);
	}
	
	
	protected Bean_Dev_App_UpdateInfo fetchUpdateInfo(Void...params) {
		Bean_Dev_App_UpdateInfo result = null;
		try {
			if (listener != null && context != null) {
				UpdateChecker loader = new UpdateChecker();
				result = loader.requestUpdateInfo(context);
			}
		} catch (Throwable ex) {
			Logger.trace(ex);
		}
		return result;
	}
	
	protected void notifyResult(Bean_Dev_App_UpdateInfo result) {
		super.onPostExecute(result);
		try {	
			if (listener!=null) {
				if (result != null) {
					listener.onGetDevAppUpdateInfo(context, result);
				} else {
					listener.onNoGetUpdateInfo(context);
				}
			}
		} catch (Throwable ex) {
			Logger.trace(ex);
		}
	}
}
