/*
 * Ties an Audio115313 to its AudioCacheService: connecting stores the service, sets cacheBound,
 * asks the service to load the activity's cache file and refreshes the cache state; disconnecting
 * clears cacheBound and the stored handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313, AudioCacheService

final class CacheServiceConnection5 implements ServiceConnection
{
    final Audio115313 activity;

    CacheServiceConnection5(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        // The service field must be set before this call, since requestLoad is invoked through it.
        activity.audioCacheService.requestLoad("Audio115313_cache.dat");
        Audio115313.isAutoResumeEnabled();
        activity.updateCacheState();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheBound = false;
        Audio115313.clearCacheHandle(activity);
        Audio115313.isAutoResumeEnabled();
    }
}
