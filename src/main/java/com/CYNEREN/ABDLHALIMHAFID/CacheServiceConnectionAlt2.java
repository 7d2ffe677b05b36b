/*
 * Holds the activity's link to the cache service: on connect it stores the service, sets
 * cacheBound, asks for a cache file load and refreshes cache state; on disconnect it clears
 * cacheBound and the cache handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt2
implements ServiceConnection {
	final Audio115307 activity;

	CacheServiceConnectionAlt2(Audio115307 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		//get the service object
		activity.cacheService = (AudioCacheService) ((ServiceBinder)service).getService();
		activity.cacheBound = true;
		
		//load the model
		activity.cacheService.requestLoad("Audio115307_cache.dat"); 
		Audio115307.isAutoResumeEnabled();
		// The refresh runs only after the service is stored and the load requested, so it works
		// against the bound service.
		activity.updateCacheState();
		
	} //onServiceConnected()
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.cacheBound = false;
		activity.clearCacheHandle();
		Audio115307.isAutoResumeEnabled();

	}
}
