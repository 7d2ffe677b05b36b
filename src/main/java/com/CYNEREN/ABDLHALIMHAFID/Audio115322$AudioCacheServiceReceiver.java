package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the activity in audio. onReceive leaves every intent unhandled.
 */
public class Audio115322$AudioCacheServiceReceiver extends BroadcastReceiver
    {
    Audio115322 audio;

	@Override
    public void onReceive(Context context, Intent intent)
        {
        // Cache broadcasts need no handling here.
        }
    }
