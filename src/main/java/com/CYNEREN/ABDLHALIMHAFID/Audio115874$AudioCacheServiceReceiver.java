package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the owning activity in a package-visible field. A change of cache state refreshes the
 * cache states of the list.
 */
public class Audio115874$AudioCacheServiceReceiver extends
        BroadcastReceiver {

    Audio115874 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity != null) {
            activity.updateCacheState();
        }
    }

}
