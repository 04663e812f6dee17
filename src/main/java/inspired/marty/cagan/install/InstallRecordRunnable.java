package inspired.marty.cagan.install;

import inspired.marty.cagan.AdEffectStore;
import inspired.marty.cagan.EffectReporter;
import inspired.marty.cagan.info.TrackingRecord;
import inspired.marty.cagan.tracking.store.InstallRegistry;
import inspired.marty.cagan.util.log.Logger;

class InstallRecordRunnable implements Runnable {
	 
	final TrackingRecord record;
	final InstallHandler owner;
	
	InstallRecordRunnable(InstallHandler owner, final TrackingRecord record) {
		this.record = record;
		this.owner = owner;
	}
	@Override
	public void run() {
		try {
			Logger.info("进行App安装登记，主要作用是record，这里不会发送统计");
			InstallRegistry.register(owner.context, 
					record.getId(),
					record.getSource(),
					record.getSignature(),
					record.getTimestamp()
			);
		} catch (Throwable ex) {
			try {
				Logger.error(ex);
			} catch (Throwable ex1) {
				// logging failed: report that failure and skip the effect record
				try {
					Logger.error(ex1);
				} catch (Throwable ex2) {}
				return;
			}
		}
		
		try {
			Logger.debug("发送安装完成效果记录");
			final String packageName = record.getId();
			String adId = AdEffectStore.getAdId(packageName);
			String eParam = AdEffectStore.getEffectParam(packageName);
			int eType = AdEffectStore.getEffectType(packageName);
			Logger.debug("package:"+packageName+""+adId + " eParam:"+eParam);
			
			EffectReporter.report(owner.context, adId, 
					eType, 
					eParam,	 
					3
			);
		} catch (Throwable ex) {
			try {
				Logger.error(ex);
			} catch (Throwable ex1) {}
		}
	}
	
}
