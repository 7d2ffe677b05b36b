package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for audio cache events; a change of cache state refreshes the cache states
 * of the list.
 */
public class Audio115872$AudioCacheServiceReceiver
	extends BroadcastReceiver {

	/** The activity to use. */
	Audio115872 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity != null) {
			activity.updateCacheState();
		}
	}
}
