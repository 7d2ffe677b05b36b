package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the owning activity in a package-visible field.
 */
public class Audio115874$AudioCacheServiceReceiver extends
        BroadcastReceiver {

    Audio115874 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
