/*
 * Receives the ringtone service's success and error broadcasts for Audio115323, which registers it
 * in onStart; both actions are matched but neither changes the screen.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115323$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio115323 activity;

    public Audio115323$SetRingtoneReceiver(Audio115323 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
