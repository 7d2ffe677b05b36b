package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Not among the receivers that Audio115323 registers in onStart.
 */
public class Audio115323$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio115323 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio115323 activity = this.activity;
    }
}
