package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver holding an Audio115310 reference; onReceive takes no action on the broadcast.
 */
public class Audio115310$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio115310 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Audio115310 activity = this.activity;
	}

}
