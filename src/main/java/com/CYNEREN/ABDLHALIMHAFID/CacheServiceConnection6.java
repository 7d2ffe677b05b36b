/*
 * Links the Audio115316 activity to the audio cache service. On connect it stores the service
 * taken from the binder, marks it bound, asks it to load "Audio115316_cache.dat" and refreshes
 * cache state. On disconnect it clears the bound flag and the activity's cache handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6
implements ServiceConnection {

    final Audio115316 activity;

    CacheServiceConnection6(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // The binder must be a ServiceBinder wrapping an AudioCacheService, or these casts throw.
        activity.cacheService =
            (AudioCacheService) ((ServiceBinder) service).getService();
        activity.cacheServiceBound = true;
        activity.cacheService.requestLoad("Audio115316_cache.dat");
        activity.updateCacheState();
        Audio115316.isAutoResumeEnabled();
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

        activity.cacheServiceBound = false;
        Audio115316.clearCacheHandle(activity);
        Audio115316.isAutoResumeEnabled();
    }
}
