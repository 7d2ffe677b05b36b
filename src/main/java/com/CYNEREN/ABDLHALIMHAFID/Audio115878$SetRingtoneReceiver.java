/*
 * Listens for the ringtone service's success and error broadcasts while the activity is between
 * onStart and onStop; neither action changes anything in the activity.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115878$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio115878 activity;

	public Audio115878$SetRingtoneReceiver(final Audio115878 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Neither broadcast needs any handling here.
		if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
