/*
 * Links the activity to the cache service. On connect it stores the service, marks it connected,
 * asks it to load its data file and refreshes the cache state. On disconnect it clears the flag
 * and the handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioPlayerCacheConnection implements ServiceConnection {

	AudioPlayerCacheConnection(Audio115310 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The binder must be a ServiceBinder; any other binder type throws ClassCastException
		// here.
		ServiceBinder binder = (ServiceBinder) service;
		audio.cacheService = (AudioCacheService) binder.getService();
		audio.connected = true;
		audio.cacheService.requestLoad("Audio115310_cache.dat");
		Audio115310.isAutoResumeEnabled();
		audio.updateCacheState();
	}

	public final void onServiceDisconnected(ComponentName className) {
		audio.connected = false;
		Audio115310.clearCacheHandle(audio);
		Audio115310.isAutoResumeEnabled();
	}

	private final Audio115310 audio;
}
