package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver for cache service broadcasts; they are currently ignored. */
public class Audio115319$AudioCacheServiceReceiver extends BroadcastReceiver {

	/** The activity associated with this receiver. */
	Audio115319 activity;

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		// Takes no action for any broadcast, whatever its action or extras.
		Audio115319 owner = activity;
	}
}
