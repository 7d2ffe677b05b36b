/*
 * Receives the ringtone service's result broadcasts, which the activity registers for in onStart,
 * and compares the action with the set and error actions without changing any activity state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for SetRingtoneService broadcasts.
 */
public class Audio115321$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio115321 activity;

    public Audio115321$SetRingtoneReceiver(Audio115321 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if (! "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
        	"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
        }
    }
}
