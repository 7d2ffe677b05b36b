package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache broadcasts; a cache state change refreshes the cache states of the list.
 */
public class Audio115311$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio115311 activity;

    @Override
    public void onReceive( Context context, Intent intent )
    {
        if( activity != null )
        {
            activity.updateCacheState();
        }
    }
}
