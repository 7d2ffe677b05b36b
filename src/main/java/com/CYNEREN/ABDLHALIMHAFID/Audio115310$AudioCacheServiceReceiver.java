package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver holding an Audio115310 reference; a cache state change refreshes the cache
 * states of its list.
 */
public class Audio115310$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio115310 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Audio115310 activity = this.activity;
		if (activity != null)
			activity.updateCacheState();
	}

}
