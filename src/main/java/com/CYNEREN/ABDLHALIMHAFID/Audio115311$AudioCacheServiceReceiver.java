package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache broadcasts; onReceive takes no action here.
 */
public class Audio115311$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio115311 activity;

    @Override
    public void onReceive( Context context, Intent intent )
    {
    }
}
