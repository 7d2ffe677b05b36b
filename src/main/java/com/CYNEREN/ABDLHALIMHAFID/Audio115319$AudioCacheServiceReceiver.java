package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receiver for cache service broadcasts; a state change runs the cache state task again. */
public class Audio115319$AudioCacheServiceReceiver extends BroadcastReceiver {

	/** The activity associated with this receiver. */
	Audio115319 activity;

	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		// Reads neither the action nor the extras.
		Audio115319 owner = activity;
		owner.updateCacheState();
	}
}
