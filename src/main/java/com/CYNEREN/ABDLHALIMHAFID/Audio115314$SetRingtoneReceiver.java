/*
 * Receives the ringtone service's success and error broadcasts, which onStart registers and onStop
 * unregisters, and tells them apart by action without acting on either one.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115314$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio115314 activity;

	public Audio115314$SetRingtoneReceiver(Audio115314 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
