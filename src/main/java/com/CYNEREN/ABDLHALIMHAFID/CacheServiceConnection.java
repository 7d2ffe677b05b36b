package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioCacheService. Once the service is connected or
 * disconnected, the Audio115300 object is updated.
 * 
 */
final class CacheServiceConnection implements ServiceConnection {
	final Audio115300 audio;

	CacheServiceConnection(Audio115300 audio) {
		this.audio = audio;
	}

	// Called when the service is connected to the client.
	@Override
	public void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// Expects the bound service's binder to be a ServiceBinder.
		audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
				.getService();
		audio.cacheBound = true;
		// The cache file is requested as soon as the service is bound.
		audio.audioCacheService.requestLoad("Audio115300_cache.dat");
		Audio115300.isAutoResumeEnabled();
		audio.updateCacheState();
	}

	// Called when the service is disconnected from the client.
	@Override
	public void onServiceDisconnected(final ComponentName name) {
		// The bound flag is cleared before the service is released.
		audio.cacheBound = false;
		audio.clearCacheHandle();
		Audio115300.isAutoResumeEnabled();
	}
}
