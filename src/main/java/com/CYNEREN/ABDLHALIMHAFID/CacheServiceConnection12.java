package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection for AudioCacheService.
 * Manages cache service lifecycle and cache loading.
 */
final class CacheServiceConnection12 implements ServiceConnection {
    final Audio115874 audio;
    
    CacheServiceConnection12(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        audio.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
        audio.cacheBound = true;
        // Loading starts as soon as the service is bound, from a fixed file name.
        audio.cacheService.requestLoad("Audio115874_cache.dat");
        Audio115874.isAutoResumeEnabled();
        audio.updateCacheState();
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // cacheBound is cleared before clearCacheHandle runs. cacheService itself is not reset
        // here.
        audio.cacheBound = false;
        audio.clearCacheHandle();
        Audio115874.isAutoResumeEnabled();
    }
}
