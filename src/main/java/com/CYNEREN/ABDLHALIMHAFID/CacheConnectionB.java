/*
 * Ties an Audio115876 activity to the cache service. On connect it stores the service, marks it
 * bound, requests that activity's cache file and updates cache state. On disconnect it clears the
 * bound flag and the service handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnectionB implements ServiceConnection {
	private final Audio115876 activity;

	CacheConnectionB(Audio115876 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		// The binder must be a ServiceBinder, or this cast throws.
		activity.cacheService = (AudioCacheService) ((ServiceBinder)binder).getService();
		activity.cacheBound = true;
		activity.cacheService.requestLoad("Audio115876_cache.dat");
		activity.updateCacheState();

		Audio115876.isAutoResumeEnabled();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.cacheBound = false;
		Audio115876.clearCacheHandle(activity);
		Audio115876.isAutoResumeEnabled();
	}
}
