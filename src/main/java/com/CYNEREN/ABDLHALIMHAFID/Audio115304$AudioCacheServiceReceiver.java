package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Its onReceive ignores every intent; it only holds an activity reference.
 */
public class Audio115304$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio115304 activity;

	public void onReceive(Context context, Intent intent) {
	}
}
