/*
 * Listens for the ringtone service's success and error broadcasts between onStart and onStop; it
 * holds the activity, but onReceive only tells the two actions apart.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115301$SetRingtoneReceiver
     extends
          BroadcastReceiver
{
     final Audio115301 activity;

     public Audio115301$SetRingtoneReceiver(Audio115301 activity) {
          super();
          
          this.activity = activity;
     }

     @Override
     public void onReceive(Context context, Intent intent)
     {
          String action = intent.getAction();

          // Neither result is reported to the user.
          if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET"
               .equals(action))
          {
          }
          else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR"
               .equals(action))
          {
          }
     }
}
