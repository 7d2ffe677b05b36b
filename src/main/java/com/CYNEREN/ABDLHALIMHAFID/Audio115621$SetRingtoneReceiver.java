/*
 * Receives the ringtone service's set and error broadcasts while the activity is started;
 * onReceive compares the action with those two names and changes nothing in the activity.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115621$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio115621 activity;

    public Audio115621$SetRingtoneReceiver(Audio115621 audioList) {
        this.activity = audioList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
        }
    }
}
