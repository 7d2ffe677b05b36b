/*
 * Binds Audio115319 to AudioCacheService. On connect it stores the service, sets
 * cacheServiceConnected, asks the service to load this screen's cache file and refreshes the cache
 * state. On disconnect it clears the flag and calls clearCacheHandle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection2 implements ServiceConnection {

    final Audio115319 audio;

    CacheConnection2(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        audio.cacheServiceConnected = true;
        audio.cacheService.requestLoad("Audio115319_cache.dat");
        audio.updateCacheState();
        Audio115319.isAutoResumeEnabled();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.cacheServiceConnected = false;
        Audio115319.clearCacheHandle(audio);
        Audio115319.isAutoResumeEnabled();
    }
}
