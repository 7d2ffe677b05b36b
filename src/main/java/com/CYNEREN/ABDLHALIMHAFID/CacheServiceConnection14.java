/*
 * Binds an Audio115878 activity to its AudioCacheService. On connect it stores the service, marks
 * it bound, requests a load of Audio115878_cache.dat and runs updateCacheState; on disconnect it
 * clears the bound flag and the cache state task.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection14
implements android.content.ServiceConnection
{
	CacheServiceConnection14(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		// The binder must be a ServiceBinder whose service is an AudioCacheService, or these casts
		// throw ClassCastException.
		activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		activity.cacheBound = true;
		activity.cacheService.requestLoad("Audio115878_cache.dat");
		activity.updateCacheState();
		Audio115878.isAutoResumeEnabled();
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		// Only the active flag is cleared. The cacheService field keeps its value.
		activity.cacheBound = false;
		Audio115878.clearCacheStateTask(activity);
		Audio115878.isAutoResumeEnabled();
	}

	final Audio115878 activity;
}
