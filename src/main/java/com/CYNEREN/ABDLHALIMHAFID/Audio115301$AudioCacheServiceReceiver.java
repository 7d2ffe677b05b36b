package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the cache service's STATUS_CHANGE; each change runs the activity's cache-state
 * pass again.
 */
public class Audio115301$AudioCacheServiceReceiver
     extends
          BroadcastReceiver
{
     Audio115301 activity;

     @Override
     public void onReceive(Context context, Intent intent)
     {
          activity.updateCacheState();
     }
}
