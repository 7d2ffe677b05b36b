/*
 * Binds the activity to the cache service. On connect it stores the service, marks the cache ready
 * and asks the service to load the activity's cache file. On disconnect it clears that flag and
 * the activity's cache state. Both paths call getPlaybackPosition and discard the result.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {

  final Audio115871 activity;

  CacheServiceConnection10(Audio115871 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    // The binder must be a ServiceBinder; any other binder throws ClassCastException here.
    activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
    activity.cacheReady = true;
    activity.audioCacheService.requestLoad("Audio115871_cache.dat");
    Audio115871.getPlaybackPosition();
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentname) {
    activity.cacheReady = false;
    activity.clearCacheState();
    Audio115871.getPlaybackPosition();
  }
}
