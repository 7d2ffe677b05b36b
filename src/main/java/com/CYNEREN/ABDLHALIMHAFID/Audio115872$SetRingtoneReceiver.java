/*
 * Receives the success and error broadcasts of the ringtone service, which the activity registers
 * in onStart and unregisters in onStop. Both actions are accepted and ignored, so neither outcome
 * changes the screen.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115872$SetRingtoneReceiver extends BroadcastReceiver {
	/** The activity to use. */
	final Audio115872 activity;

	public Audio115872$SetRingtoneReceiver(Audio115872 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();

		if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
			// Nothing to do.
		} else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action)) {
			// Nothing to do.
		}
	}
}
