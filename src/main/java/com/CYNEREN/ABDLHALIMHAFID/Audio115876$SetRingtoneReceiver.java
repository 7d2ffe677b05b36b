/*
 * Receives the ringtone service's success and error broadcasts for the activity. onStart registers
 * it and onStop unregisters it. Both actions are accepted, and neither changes any state or view.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115876$SetRingtoneReceiver extends BroadcastReceiver 
    {
    	final Audio115876 activity;
        
        public Audio115876$SetRingtoneReceiver(Audio115876 activity)
        {
            super();
            
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
				//Ringtone set; nothing to do
			} else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action)) {
				//Unable to set ringtone; nothing to do
			}
		}
    	
    }
