/*
 * On connect, stores the cache service on Audio115305, sets cacheAvailable, requests the
 * activity's cache file and refreshes the cache state. On disconnect, clears cacheAvailable and
 * the cache-state task.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Wires the bound cache service into Audio115305.
 */
final class CacheServiceConnection9 implements ServiceConnection {
    final Audio115305 activity;

    CacheServiceConnection9 (final Audio115305 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected (final ComponentName className, final IBinder service) {
        final ServiceBinder binder = (ServiceBinder)service;
        this.activity.audioCacheService = (AudioCacheService) binder.getService();
        this.activity.cacheAvailable = true;
        // The load is requested only after the service is stored and cacheAvailable is true, so
        // updateCacheState below runs with both already set.
        this.activity.audioCacheService.requestLoad ("Audio115305_cache.dat");
        Audio115305.isAutoResumeEnabled();
        this.activity.updateCacheState();
    }

    @Override
    public final void onServiceDisconnected (final ComponentName className) {
        this.activity.cacheAvailable = false;
        // Disconnect keeps the audioCacheService reference and clears only the flag and the task.
        Audio115305.clearCacheStateTask (this.activity);
        Audio115305.isAutoResumeEnabled();
    }
}
