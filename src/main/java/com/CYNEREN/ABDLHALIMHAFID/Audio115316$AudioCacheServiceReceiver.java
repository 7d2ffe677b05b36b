package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the AudioCacheService broadcasts.
 */

public class Audio115316$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio115316 activity;

    /**
     * Process the AudioCacheService intent.
     * @param context The context that received the intent.
     * @param intent The broadcast intent.
     */
    @Override public void onReceive(Context context, Intent intent)
    {
		// The content of the cache broadcast is not read; a state change of any item runs the
		// cache state task again.
		Audio115316.isAutoResumeEnabled();
		this.activity.updateCacheState();
    }
}
