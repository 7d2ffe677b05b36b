package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Wires the bound cache service into Audio115641.
 */
final class CacheServiceConnection9 implements ServiceConnection {
    final Audio115641 activity;

    CacheServiceConnection9 (final Audio115641 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected (final ComponentName className, final IBinder service) {
        final ServiceBinder binder = (ServiceBinder)service;
        this.activity.cacheService = (AudioCacheService) binder.getService();
        this.activity.cacheServiceBound = true;
        this.activity.cacheService.requestLoad ("Audio115641_cache.dat");
        Audio115641.access$4800();
    }

    @Override
    public final void onServiceDisconnected (final ComponentName className) {
        this.activity.cacheServiceBound = false;
        Audio115641.access$7800 (this.activity);
        Audio115641.access$4800();
    }
}
