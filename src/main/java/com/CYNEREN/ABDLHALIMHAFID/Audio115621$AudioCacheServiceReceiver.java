package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Not registered by the activity, which registers three other receivers.
 */
public class Audio115621$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio115621 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here.
    }
}
