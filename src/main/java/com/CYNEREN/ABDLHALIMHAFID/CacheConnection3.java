/*
 * Ties an Audio115875 activity to the cache service. On connect it stores the service, marks it
 * bound, requests that activity's cache file and then updates cache state. On disconnect it clears
 * the bound flag and the service handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection3 implements ServiceConnection {
	private final Audio115875 activity;
	
	CacheConnection3(Audio115875 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
	    // The binder must be a ServiceBinder, or this cast throws.
	    activity.cacheService = (AudioCacheService) ((ServiceBinder)binder).getService();	
	    activity.serviceBound = true;
    	activity.cacheService.requestLoad("Audio115875_cache.dat");

    	Audio115875.isAutoResumeEnabled();
    	activity.updateCacheState();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.serviceBound = false;
		Audio115875.clearCacheHandle(activity);
		Audio115875.isAutoResumeEnabled();
	}
}
