package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in the activity's onStart for cache state changes, which refresh the cache states of
 * the list.
 */
public class Audio115307$AudioCacheServiceReceiver extends BroadcastReceiver {

   Audio115307 activity;

   @Override
   public void onReceive( Context context, Intent intent ) {
      final Audio115307 owner = this.activity;
      if ( owner != null ) {
         owner.updateCacheState();
      }
   }
}
