/*
 * Binds Audio115870 to the cache service. Connect stores the service, raises cacheReady, requests
 * the activity's cache file and updates the cache state, while disconnect lowers cacheReady and
 * clears the cache handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt implements ServiceConnection
{
    final Audio115870 activity;
    
    CacheServiceConnectionAlt(final Audio115870 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.activity.cacheReady = true;
        // The requested file is named after Audio115870, so it differs from the one Audio115305
        // asks for.
        this.activity.audioCacheService.requestLoad("Audio115870_cache.dat");
        Audio115870.isAutoResumeEnabled();
        this.activity.updateCacheState();
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        this.activity.cacheReady = false;
        Audio115870.clearCacheHandle(this.activity);
        Audio115870.isAutoResumeEnabled();
    }
}
