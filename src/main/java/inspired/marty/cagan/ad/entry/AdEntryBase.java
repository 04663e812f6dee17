/*
 * Holds the dimensions and cache time shared by every ad entry.
 */
package inspired.marty.cagan.ad.entry;

import inspired.marty.cagan.callback.ResourceInfo;

public abstract class AdEntryBase implements ResourceInfo {
	protected int width = 0;
	protected int height = 0;
	protected long cachedAt = 0;
	
	AdEntryBase(int width, int height){
		this.width = width;
		this.height = height;
	}
}
