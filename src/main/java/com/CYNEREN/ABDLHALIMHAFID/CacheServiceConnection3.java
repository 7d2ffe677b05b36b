/*
 * Ties the activity to the cache service: on connect it stores the service, marks it bound, asks
 * it to load the activity's cache file and refreshes cache state; on disconnect it clears the
 * bound flag and the cache-state task.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements
        ServiceConnection {

    final Audio115304 activity;

    CacheServiceConnection3(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
            IBinder service) {
        // The binder must be a ServiceBinder; any other binder type makes this cast throw
        // ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service)
                .getService();
        activity.isBoundToService = true;
        activity.audioCacheService.requestLoad("Audio115304_cache.dat");
        Audio115304.isAutoResumeEnabled();
        activity.updateCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.isBoundToService = false;
        Audio115304.clearCacheStateTask(activity);
        Audio115304.isAutoResumeEnabled();
    }

}
