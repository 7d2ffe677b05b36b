package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Not registered in the activity's onStart. Every cache broadcast it receives is ignored.
 */
public class Audio115307$AudioCacheServiceReceiver extends BroadcastReceiver {

   Audio115307 activity;

   @Override
   public void onReceive( Context context, Intent intent ) {
      // Cache events need no handling here.
      final Audio115307 owner = this.activity;
   }
}
