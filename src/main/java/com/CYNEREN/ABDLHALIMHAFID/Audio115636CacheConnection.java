/*
 * Binding callbacks for the cache service. On connect it stores the service, sets cacheBound,
 * requests a load of Audio115636_cache.dat and updates the cache state. On disconnect it clears
 * cacheBound and the pending cache-state task.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio115636CacheConnection implements ServiceConnection {
    final Audio115636 audio;

    Audio115636CacheConnection(Audio115636 activity) {
        this.audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Throws ClassCastException unless the binder is a ServiceBinder wrapping an
        // AudioCacheService.
        this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.audio.cacheBound = true;
        this.audio.cacheService.requestLoad("Audio115636_cache.dat");
        Audio115636.isAutoResumeEnabled();
        this.audio.updateCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.audio.cacheBound = false;
        this.audio.clearCacheStateTask();
        Audio115636.isAutoResumeEnabled();
    }
}
