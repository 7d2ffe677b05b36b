/*
 * Listens for the ringtone service's success and error broadcasts while the activity is started;
 * neither action changes the activity's state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115310$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio115310 activity;
	
	public Audio115310$SetRingtoneReceiver(Audio115310 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action)) {
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action)) {
		}
	}

}
