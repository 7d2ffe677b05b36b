/*
 * Registered for the ringtone service's RINGTONE_SET and ERROR broadcasts and tells the two
 * actions apart, but neither branch changes any activity state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115304$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio115304 activity;

	public Audio115304$SetRingtoneReceiver(Audio115304 activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET"
				.equals(action))
			;
		else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR"
				.equals(action));
	}
}
