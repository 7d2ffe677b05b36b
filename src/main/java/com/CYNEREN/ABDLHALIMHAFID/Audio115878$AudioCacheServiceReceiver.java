package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the cache state task again when the state of a cached item changes.
 */
public class Audio115878$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio115878 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.updateCacheState();
	}
}
