package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Does nothing with any broadcast it receives.
 */
public class Audio115878$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio115878 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
