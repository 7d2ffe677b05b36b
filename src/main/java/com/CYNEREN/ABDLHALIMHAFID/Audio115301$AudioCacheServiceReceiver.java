package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds an activity reference, but onReceive ignores every broadcast.
 */
public class Audio115301$AudioCacheServiceReceiver
     extends
          BroadcastReceiver
{
     Audio115301 activity;

     @Override
     public void onReceive(Context context, Intent intent)
     {
          // Cache broadcasts need no handling on this screen.
     }
}
