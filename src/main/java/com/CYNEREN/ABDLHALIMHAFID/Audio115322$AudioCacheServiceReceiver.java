package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Holds the activity in audio. A change of cache state refreshes the cache states of the list.
 */
public class Audio115322$AudioCacheServiceReceiver extends BroadcastReceiver
    {
    Audio115322 audio;

	@Override
    public void onReceive(Context context, Intent intent)
        {
        if (audio != null)
            audio.updateCacheState();
        }
    }
