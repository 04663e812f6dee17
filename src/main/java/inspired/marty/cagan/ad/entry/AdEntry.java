/*
 * Abstract ad cache entry that turns width, height, ad type and state into a JSON string and takes
 * updates from a remote JSON string. Subclasses add their own fields through writeFields and
 * readFields, which getUrl and matches call after the shared fields.
 */
package inspired.marty.cagan.ad.entry;

import inspired.marty.cagan.util.hash.KeyHasher;
import inspired.marty.cagan.util.data.JsonUtil;
import inspired.marty.cagan.util.log.Logger;

import org.json.JSONObject;

public abstract class AdEntry extends AdEntryBase {
	protected int adType = 0;
	protected boolean enabled = false;
	protected String payload;
	
	AdEntry(int width, int height, int adType){
		super(width, height);
		this.adType = adType;
	}
	
	/**
	 * The key depends only on the three numbers, and any Throwable from hashing is caught rather
	 * than passed to the caller.
	 */
	public static String buildKey(int width, int height, int adType){
		String key = "";
		try{
			key = KeyHasher.hash(String.format("AD_APP_%d_%d_%d", width, height, adType));
		}catch(Throwable tx){
			key = String.format("",width, height, adType);
		}
		return key;
	}
	
	protected abstract boolean writeFields(JSONObject json);
	protected abstract boolean readFields(JSONObject json);
	
	@Override
	public String getEtag() {
		return buildKey(this.width, this.height, this.adType);
	}

	/**
	 * This is 31 days in milliseconds: 31*24*60*60*1000 = 2,678,400,000, which is beyond int
	 * range, so the L suffix keeps the product in long.
	 */
	@Override
	public long getSize() {
		return (31 * 24 * 60 * 60 * 1000L);
	}

	@Override
	public String getUrl() {
		String content = null;
		try{
			final JSONObject entry = new JSONObject();
			entry.put("", this.width);
			entry.put("", this.height);
			entry.put("", this.adType);
			entry.put( "", this.cachedAt);
			entry.put( "aa", this.enabled);
			if(this.payload != null)
				entry.put("", this.payload);
			// If the subclass cannot add its fields, this returns null rather than partial JSON.
			if(this.writeFields(entry)){
				content = entry.toString();
			}
		}catch(Throwable tx){
			try{
				Logger.error(tx);
			}catch(Throwable ignored){}
		}
		return content;
	}

	@Override
	public boolean matches(String remoteValue) {
		if(remoteValue != null){
			try{
				JSONObject json = JsonUtil.parse(remoteValue);
				if(json == null){
					return false;
				}
				// An absent value defaults to this entry's own, so it counts as a match; only a
				// differing value rejects.
				int remoteWidth = JsonUtil.getInt(json, "", this.width);
				if(remoteWidth != this.width){
					return false;
				}
				int remoteHeight = JsonUtil.getInt(json, "", this.height);
				if(remoteHeight != this.height){
					return false;
				}
				int remoteAdType = JsonUtil.getInt(json, "", this.adType);
				if(remoteAdType != this.adType){
					return false;
				}
				// New values are held in locals and committed only after readFields succeeds, so a
				// failed read leaves these fields unchanged.
				long newCacheAt = JsonUtil.getLong(json, "", this.cachedAt);
				String newPayload = JsonUtil.getString(json, "", this.payload);
				boolean newEnabled = JsonUtil.getBoolean(json, "aa", this.enabled);
				if(this.readFields(json)){
					this.cachedAt = newCacheAt;
					this.payload = newPayload;
					this.enabled = newEnabled;
					return true;
				}
			}catch(Throwable tx){
				try{
					Logger.error(tx);
				}catch(Throwable ignored){}
			}
		}
		return false;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}
	
}
