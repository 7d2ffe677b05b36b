package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver tied to an Audio115877 through its activity field. A cache state change runs
 * the activity's cache state task again.
 */
public class Audio115877$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio115877 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio115877 audio115877 = this.activity;
		audio115877.updateCacheState();
	}
}
