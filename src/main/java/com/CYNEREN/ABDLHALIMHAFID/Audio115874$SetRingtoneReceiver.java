/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity given to
 * its constructor; onReceive reads and compares the action but updates neither the activity nor
 * the screen.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115874$SetRingtoneReceiver extends
        BroadcastReceiver {

    final Audio115874 activity;

    public Audio115874$SetRingtoneReceiver(
            Audio115874 p) {
        super();
        activity = p;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET"
                .equals(action)) {
            "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
        }
    }
}
