/*
 * Binds the audio cache service to an Audio115323 activity. On connect it stores the service,
 * marks a refresh as pending, asks the service to load the activity's cache file and then updates
 * cache state. On disconnect it clears the pending flag and the cache handle.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handle service connection to the audio cache service
 */
final class AltCacheServiceConnection implements ServiceConnection {

  final Audio115323 activity;

  AltCacheServiceConnection(Audio115323 audio) {
    activity = audio;
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
    activity.pendingRefresh = true;
    activity.audioCacheService.requestLoad("Audio115323_cache.dat");
    Audio115323.isAutoResumeEnabled();
    activity.updateCacheState();
  }

  public void onServiceDisconnected(ComponentName name) {
    activity.pendingRefresh = false;
    Audio115323.clearCacheHandle(activity);
    Audio115323.isAutoResumeEnabled();
  }
}
