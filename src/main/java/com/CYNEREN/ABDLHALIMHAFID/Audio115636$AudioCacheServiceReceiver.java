package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts from the audio cache service
 */
class AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio115636 activity;
	
    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        // The broadcast causes no change; the call's result is discarded.
        Audio115636.isCacheEnabled();
    }
}
