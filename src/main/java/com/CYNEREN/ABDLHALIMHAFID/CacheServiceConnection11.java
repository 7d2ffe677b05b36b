/*
 * Holds the activity's link to the cache service: on connect it stores the service object, sets
 * cacheBound and asks the service to load a cache file; on disconnect it clears cacheBound and the
 * cache handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11
implements ServiceConnection {
	final Audio115872 activity;

	CacheServiceConnection11(Audio115872 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		//get the service object
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder)service).getService();
		activity.cacheBound = true;
		
		//load the model
		activity.audioCacheService.requestLoad("Audio115872_cache.dat"); 
		Audio115872.isAutoResumeEnabled();
		
	} //onServiceConnected()
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.cacheBound = false;
		activity.clearCacheHandle();
		Audio115872.isAutoResumeEnabled();

	}
}
