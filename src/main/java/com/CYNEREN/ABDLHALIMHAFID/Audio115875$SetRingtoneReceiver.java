/*
 * Listens for the ringtone service's success and error broadcasts on behalf of the activity;
 * onReceive reads and compares the action but changes no state and shows nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115875$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio115875 activity;

   public Audio115875$SetRingtoneReceiver(Audio115875 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if(!"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
         "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
      }

   }
}
