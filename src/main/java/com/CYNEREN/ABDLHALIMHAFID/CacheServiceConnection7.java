package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Cache service binder handler — binds to AudioCacheService and loads the
// persisted cache state file. On disconnect, clears the local cache state.
final class CacheServiceConnection7 implements ServiceConnection {
	final Audio115321 activity;
	CacheServiceConnection7(Audio115321 activity) {
		this.activity = activity;
	}
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
		activity.cacheAvailable = true;
		// A load is requested on every connect, so the cache state is read again after each
		// rebind.
		activity.audioCacheService.requestLoad("Audio115321_cache.dat");
		activity.updateCacheState();
		Audio115321.isAutoResumeEnabled();
	}
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		activity.cacheAvailable = false;
		// The local cache state is dropped, while the cacheService field keeps its reference.
		activity.clearCacheHandle();
		Audio115321.isAutoResumeEnabled();
	}
}
