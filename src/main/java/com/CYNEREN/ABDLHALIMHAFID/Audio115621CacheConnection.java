/*
 * Binding callbacks for the cache service. On connect it keeps the service, marks it bound, asks
 * it to load Audio115621_cache.dat and then updates the cache state. On disconnect it clears the
 * bound flag and the pending cache-state task.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio115621CacheConnection implements ServiceConnection {
    final Audio115621 audio;

    Audio115621CacheConnection(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw ClassCastException.
        this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.audio.cacheServiceBound = true;
        this.audio.cacheService.requestLoad("Audio115621_cache.dat");
        Audio115621.isAutoResumeEnabled();
        this.audio.updateCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.cacheServiceBound = false;
        this.audio.clearCacheStateTask();
        Audio115621.isAutoResumeEnabled();
    }
}
