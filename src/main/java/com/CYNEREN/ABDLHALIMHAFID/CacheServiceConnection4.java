/*
 * Tracks the connection to the cache service for Audio115311. On connect it stores the service,
 * sets active, asks the service to load the activity's own cache file and then refreshes cache
 * state. On disconnect it clears active and drops the cache handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
        this.activity.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        this.activity.active = true;
        // The file name is fixed per activity, so each activity class reads its own cache data.
        this.activity.cacheService.requestLoad("Audio115311_cache.dat");
        Audio115311.isAutoResumeEnabled();
        this.activity.updateCacheState();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        this.activity.active = false;
        // Only the flag and the handle are reset; no reload is attempted until the service
        // connects again.
        Audio115311.clearCacheHandle(this.activity);
        Audio115311.isAutoResumeEnabled();
    }

    CacheServiceConnection4(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
