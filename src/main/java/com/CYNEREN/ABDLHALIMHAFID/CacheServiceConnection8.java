/*
 * Binds the audio cache service to an Audio115322 activity. On connect it stores the service, sets
 * cacheServiceBound, asks the service to load the activity's cache file and updates cache state.
 * On disconnect it clears the bound flag and the cache handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8 implements ServiceConnection {

  final Audio115322 activity;

  CacheServiceConnection8(Audio115322 audio) {
    activity = audio;
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
    activity.cacheServiceBound = true;
    activity.cacheService.requestLoad("Audio115322_cache.dat");
    Audio115322.isAutoResumeEnabled();
    activity.updateCacheState();
  }

  public void onServiceDisconnected(ComponentName name) {
    activity.cacheServiceBound = false;
    Audio115322.clearCacheHandle(activity);
    Audio115322.isAutoResumeEnabled();
  }
}
