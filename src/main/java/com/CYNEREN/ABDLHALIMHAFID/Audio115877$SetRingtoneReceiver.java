/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for an Audio115877, which
 * registers it in onStart and unregisters it in onStop; onReceive only compares the action and
 * changes nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115877$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio115877 activity;

	public Audio115877$SetRingtoneReceiver(Audio115877 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR"
				.equals(action);
	}
}
