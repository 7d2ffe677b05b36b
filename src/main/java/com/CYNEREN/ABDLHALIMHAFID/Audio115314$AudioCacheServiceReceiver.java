package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive reads the activity field and takes no other action.
 */
public class Audio115314$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio115314 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio115314 activity = this.activity;
	}
}
