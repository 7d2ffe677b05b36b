package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for AudioCacheService broadcasts.
 */
public class Audio115321$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio115321 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    	// The result of isAutoResumeEnabled is discarded; a state change runs the cache state task again.
    	Audio115321.isAutoResumeEnabled();
    	activity.updateCacheState();
    }
}
