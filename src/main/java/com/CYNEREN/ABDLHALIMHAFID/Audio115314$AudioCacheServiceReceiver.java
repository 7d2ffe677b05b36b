package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A cache state change runs the activity's cache state task again.
 */
public class Audio115314$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio115314 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio115314 activity = this.activity;
		activity.updateCacheState();
	}
}
