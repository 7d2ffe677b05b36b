/*
 * Connects the activity to the audio cache service. On connect it stores the service, sets
 * playerRequested, asks the service to load the activity's cache file and refreshes the cache
 * state. On disconnect it clears the flag and the activity's service handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
    final Audio115301 activity;

    CacheServiceConnection2(Audio115301 audio115301) {
        this.activity = audio115301;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.playerRequested = true;
        // The load request is made before updateCacheState, so the refresh runs against a service
        // that has already been told which cache file to use.
        this.activity.audioCacheService.requestLoad("Audio115301_cache.dat");
        Audio115301.isAutoResumeEnabled();
        this.activity.updateCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.activity.playerRequested = false;
        Audio115301.clearCacheHandle(this.activity);
        Audio115301.isAutoResumeEnabled();
    }
}
