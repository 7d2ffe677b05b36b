package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by Audio115323 in onStart for cache state changes, which refresh the cache states
 * of the list.
 */
public class Audio115323$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio115323 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio115323 activity = this.activity;
        if (activity != null) {
            activity.updateCacheState();
        }
    }
}
