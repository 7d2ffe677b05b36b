package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts from the audio cache service; registered in onStart() for cache state
 * changes.
 */
class Audio115636$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio115636 activity;
	
    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        // A change of cache state refreshes the cache states of the list.
        Audio115636.isAutoResumeEnabled();
        if (activity != null)
        {
            activity.updateCacheState();
        }
    }
}
