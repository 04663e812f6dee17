package inspired.marty.cagan.device.info;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import inspired.marty.cagan.device.codec.IdCodec;
import inspired.marty.cagan.common.DeviceInfo;
import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.data.PropertiesStore;
import inspired.marty.cagan.util.data.RandomUtil;
import inspired.marty.cagan.util.log.Logger;

import java.util.Properties;

public class DeviceIdentity {
	private static DeviceIdentity instance;
	
	public static DeviceIdentity getInstance(final Context context) {
		try {
			if (instance == null) {
				instance = new DeviceIdentity(context);
			}
		} catch (Throwable e) {
			try {
				Logger.error(e);
			} catch (Throwable ex) {}
		}
		return instance;
	}

	public DeviceIdentity(final Context context) {
		try {
			
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (tm!=null) {
				try {
					String currentImsi = tm.getSubscriberId();
					
					if (currentImsi!=null) {
						imsi = currentImsi.trim();
						imsi = imsi.toLowerCase();
					}
				} catch (Throwable ex) {
					try {
						Logger.error(ex);
					} catch (Throwable ex1) {}
				}
				
				try {
					String currentImei = tm.getDeviceId();
					
					if (currentImei!=null) {
						imei = currentImei;
						if (imei!=null) {
							imei = imei.trim();
							
							if (imei.indexOf(" ")>-1)
								imei=imei.replace(" ", "");
							if (imei.indexOf("-")>-1)
								imei=imei.replace("-", "");
							if (imei.indexOf("\n")>-1)
								imei=imei.replace("\n", "");
							
							int pos = imei.indexOf("MEID:");
							if (pos>-1)
								imei=imei.substring(pos+"MEID:".length());
							imei = imei.trim();				
							
							imei = imei.toLowerCase();
						}
					}
				} catch (Throwable ex) {
					try {
						Logger.error(ex);
					} catch (Throwable ex1) {}
				}
			}
			
		} catch (Throwable ex) {
			try {
				Logger.error(ex);
			} catch (Throwable ex1) {}
		} 
		
		boolean emptyimsi = (imsi==null ? true : imsi.length()==0); 
		boolean emptyimei = (imei==null ? true : imei.length()==0);
				
		if (imei==null)
			imei="";
		if (imsi==null)
			imsi="";
		
		boolean idMissing = false;
		
		if (emptyimsi == true && emptyimei == true) {
			idMissing = true;
		}
		
		try {
			if (idMissing==true) {
				 
				macAddress =  DeviceInfo.getAndroidId(context);
				
				if (macAddress!=null && macAddress.length()==0)
					idMissing = true;
				else
					idMissing = false;
				
				 
			}
		} catch (Throwable ex) {
			idMissing = false;
		}
		
		if (idMissing) {
			try {
				macAddress = DeviceInfo.getMacAddress2(context);
			
				if (macAddress!=null && macAddress.length()==0)
					idMissing = true;
				else
					idMissing = false;
			} catch (Throwable ex) {
				idMissing = false;
			}
		}
		
		if (idMissing==true) {
			String guid = loadOrCreateId(context); 
			 
			uniqueId = guid.substring(7, 25);
			uniqueId = IdCodec.encode(uniqueId);
			uniqueId = appendCheckDigit(uniqueId); 
		} else {
			String k = imei+imsi+macAddress+secret;
			try {
				Logger.debug(String.format("", imei, imsi, macAddress, secret));
			} catch (Throwable ex) {}
			
			k = KeyHasher.hash(k);
			try {
				Logger.debug(String.format("", k));
			} catch (Throwable ex) {}
			 
			String id = k.substring(7, 25);
			id = IdCodec.encode(id);
			
			try {
				Logger.debug(String.format("", k.substring(7, 25)));
			} catch (Throwable ex) {}
			
			uniqueId = appendCheckDigit(id);
		}
		
		try {
			Logger.debug(""+uniqueId);
		} catch (Throwable ex) {}
		emulator = checkEmulator();
	}
	
	private static String appendCheckDigit(String text) {
		String newText = text;
		
		try {
			int digitSum = 0;
			for (int i=0; i<text.length(); i++) {
				char tmp = text.charAt(i);
				
				if ((i % 2) == 0) {
					int d = IdCodec.toValue(tmp) * 2;
					int a = d & 0x3f; //< Low part
					int b = d >> 6; //< High part
					digitSum += (a + b);
				}else {
					int d = IdCodec.toValue(tmp);
					digitSum += (d * d);
				}
			}
			
			int m = digitSum & 0x3f;
			if (m == 0) {
				newText += "0";
			}else {
				int cd = 64 - m;
				char cc = IdCodec.toChar(cd);
				newText += Character.toString(cc);
			}
		} catch (Throwable ex) {
			try {
				Logger.error(ex);
			} catch (Throwable ex1) {}
		}
		
		return newText;
	}
	
	
	
	private boolean checkEmulator() {
		
		
		boolean isEmulator = false;
		try {
			if ("unknown".equals(Build.BOARD) && "generic".equals(Build.DEVICE)) {
				if ("generic".equals(Build.BRAND)) {
					isEmulator = true;
					try {
						Logger.debug("device is emulator");
					} catch (Throwable ex) {}
					return isEmulator;
				}
			} 
		} catch (Throwable ex) {
			 
		}
		
		try {
			String deviceModel = Build.MODEL;
			if (deviceModel!=null) {
				deviceModel = deviceModel.trim().toLowerCase();
				if (deviceModel.equals("sdk")) {
					isEmulator = true;
					return isEmulator;
				} else if (deviceModel.equals("google_sdk")) {
					isEmulator = true;
					return isEmulator;
				}
			}
		} catch (Throwable ex) {
			isEmulator = true;
		}
		
		
		return isEmulator;
	}
	
	
	/**
	 * 获得设备id,使用各种手段获取,如果都超过了,用savedid估量替代
	 */
	public String getUniqueId() {
		try {
			Logger.debug(""+uniqueId);
		} catch (Throwable ex) {}
		return uniqueId;
	}
	
	public boolean isEmulator() {
		return emulator;
	}
	
	public String getMacAddress() {
		return macAddress;
	}
	
	
	String loadOrCreateId(final Context ctx) {
		String id = null;
		try {
			Properties idconfig = PropertiesStore.load(ctx,"");

			
			if (idconfig.containsKey("")) {
				id = (String) idconfig.get("");
			} 
			
			if (id==null) {
				String k = DeviceInfo.getManufacturer() + DeviceInfo.getModel()+
						RandomUtil.nextInt(Integer.MAX_VALUE) + System.currentTimeMillis()
						+ DeviceInfo.getOsVersion() + secret;
				id = KeyHasher.hash(k);
				if (id != null) {
					try {
						idconfig.put("", id);
						PropertiesStore.save(ctx, idconfig, "");
					} catch (Throwable e) {
					} 
				}
			}
			
			if (id == null) {
				id = KeyHasher.hash(Build.MODEL);
			}
			
		} catch (Throwable ex) {
			id = KeyHasher.hash(Build.MODEL);
		}
		
		return id;
	}
	
	
	
	
	public String getImsi() {
		return imsi;
	}
	
	public String getImei() {
		try {
			Logger.debug("imei:"+imei);
		} catch (Throwable ex) {}
		return imei;
	}
	
	private static String secret = ""; 
	private String imei = ""; //< IMEI 
	private boolean emulator = false; //< 模拟器
	private String imsi = "";
	private String macAddress = "";
	private String uniqueId; //< 设备唯一id (综合得出)
}
