/*
 * Hands every broadcast it receives to the activity it was given, which starts a new cache-state
 * pass; while the activity field is still null, broadcasts are ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115875$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio115875 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
      Audio115875 audio = this.activity;
      if(audio != null) {
         audio.updateCacheState();
      }
   }
}
