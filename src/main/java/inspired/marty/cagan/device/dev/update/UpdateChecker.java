package inspired.marty.cagan.device.dev.update;

import android.content.Context;

import inspired.marty.cagan.YoumiPush;
import inspired.marty.cagan.device.info.DeviceIdentity;
import inspired.marty.cagan.common.AppInfo;
import inspired.marty.cagan.util.codec.UrlEncoder;
import inspired.marty.cagan.util.data.JsonUtil;
import inspired.marty.cagan.util.log.Logger;
import inspired.marty.cagan.download.AssetLoader;
import inspired.marty.cagan.util.net.NetworkState;

import org.json.JSONObject;

/**
 * 升级信息加载器
 */
public class UpdateChecker {
	/**
	 * 解析应用升级信息
	 * @param context 上下文
	 * @param jsonData 升级数据json格式内容
	 */
	static public Bean_Dev_App_UpdateInfo parseUpdateInfo(Context context, String jsonData) {
		Bean_Dev_App_UpdateInfo result = null;
		try {
			int currentVersionCode = AppInfo.getVersionCode(context);
			do {
				if (jsonData==null) 
					break;
				
				JSONObject data = JsonUtil.parse(jsonData);
				if (data==null)
					break;
				
				int statWebLevel = JsonUtil.getInt(data, "", 0);
				
				if (statWebLevel != 0) {
					break;
				}
				
				JSONObject updateobject = JsonUtil.getObject(data, "", null);
				if (updateobject == null) {
					break;
				}
				
				long expiredTimeSEC = JsonUtil.getLong(data, "", 0L);
				long etime = 0L;
				if (expiredTimeSEC>0) {
					etime = System.currentTimeMillis() + (expiredTimeSEC*1000);
				}
				
				String url = JsonUtil.getString(updateobject, "url", null);
				
				if (url==null) {
					break;
				}
				
				int latestVersionCode = JsonUtil.getInt(updateobject, "", 0);
				
				if (latestVersionCode<=currentVersionCode) {
					break;
				}
				
				String latestVersionName = JsonUtil.getString(updateobject, "", null);
				String updateTips = JsonUtil.getString(updateobject, "tips", null);
				
				Bean_Dev_App_UpdateInfo updateinfo = new Bean_Dev_App_UpdateInfo();
				updateinfo.setExpiredTime(etime);
				updateinfo.setUpdateTips(updateTips);
				updateinfo.setUrl(url);
				updateinfo.setVersionCode(latestVersionCode);
				updateinfo.setVersionName(latestVersionName);
				
				result = updateinfo;
			} while(false);
		} catch (Throwable ex) {
			Logger.trace(ex);
		}
		
		return result;
	}
	
	/**
	 * 构建升级请求http地址
	 * @param context 上下文
	 * @return 升级数据访问地址. 如果无法创建则返回null,这时候不应该发起请求
	 */
	static public String buildRequestUrl(Context context) {
		String requestUrl = null;
		try {
			DeviceIdentity uid =  new DeviceIdentity(context);
			StringBuilder sb = new StringBuilder();
			sb.append("https://stats.service.example/app/v3/dev_update");
			
			int version = AppInfo.getVersionCode(context);
			
			try {
				sb.append("").append(uid.getUniqueId());
				sb.append("").append(UrlEncoder.encode(NetworkState.getType(context)));
				sb.append("").append(AppInfo.getChannelId(context));
				sb.append("").append(version);
				sb.append("&app=").append(UrlEncoder.encode(YoumiPush.getAppId(context)));
			} catch (Throwable ex) {
				Logger.trace(ex);
			}
			
			
			requestUrl = sb.toString();
			
			try {
				Logger.infoFormat("appupdate", "", requestUrl);
			} catch (Throwable ex) {
				Logger.trace(ex);
			}
		} catch (Throwable ex) {
			Logger.trace(ex);
		}
		
		return requestUrl;
	}
	
	/**
	 * 通过网络加载升级信息(可能会耗时)
	 * @param context 上下文
	 * @return 如果有升级信息,则返回它的对象,否则,返回null
	 * 需要在线程中调用 @see AsyncTask
	 */
	public Bean_Dev_App_UpdateInfo requestUpdateInfo(Context context) {
		Bean_Dev_App_UpdateInfo updateInfo = null;
		try {
			String url = buildRequestUrl(context);
			if (url!=null) {	
				String jsonData = AssetLoader.load(context, url);
				if (jsonData!=null) {
					updateInfo = parseUpdateInfo(context, jsonData);
				}
			}
		} catch (Throwable ex) {
			Logger.trace(ex);
		}
		
		return updateInfo;
	}
	
	
	
}
