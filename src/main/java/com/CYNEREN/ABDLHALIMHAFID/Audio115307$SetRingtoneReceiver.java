/*
 * Receives the ringtone service's success and error broadcasts; it holds the activity but changes
 * nothing on either.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115307$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio115307 activity;
   public Audio115307$SetRingtoneReceiver( Audio115307 activity ) {
      this.activity = activity;
   }
   @Override
   public void onReceive( Context context, Intent intent ) {
      final String s = intent.getAction();
      // Neither result needs any action here.
      if ( !"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals( s ) ) {
         "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals( s );
      }
   }

}
