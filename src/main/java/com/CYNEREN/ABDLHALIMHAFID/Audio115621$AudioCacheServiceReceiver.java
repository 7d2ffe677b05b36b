package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by the activity in onStart for cache state changes, which refresh the cache states of
 * the list.
 */
public class Audio115621$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio115621 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            activity.updateCacheState();
        }
    }
}
