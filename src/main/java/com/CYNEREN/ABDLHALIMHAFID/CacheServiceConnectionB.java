/*
 * Ties an Audio115314 to its AudioCacheService: connecting stores the service as cacheService,
 * sets restored, asks the service to load the activity's cache file and refreshes the cache state;
 * disconnecting clears restored and the stored handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115314, AudioCacheService

final class CacheServiceConnectionB
    implements ServiceConnection
{
    final Audio115314 activity;

    CacheServiceConnectionB(Audio115314 audio115314)
    {
        super();
        activity = audio115314;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The cast requires the binder to be a ServiceBinder; any other type throws
        // ClassCastException here.
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.restored = true;
        activity.cacheService.requestLoad("Audio115314_cache.dat");
        activity.updateCacheState();
        Audio115314.isAutoResumeEnabled();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.restored = false;
        Audio115314.clearCacheHandle(activity);
        Audio115314.isAutoResumeEnabled();
    }
}
