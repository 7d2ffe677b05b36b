package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for audio cache events; every broadcast it receives is ignored.
 */
public class Audio115872$AudioCacheServiceReceiver
	extends BroadcastReceiver {

	/** The activity to use. */
	Audio115872 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here.
	}
}
