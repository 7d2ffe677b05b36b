package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives broadcasts from SetRingtoneService. */
public class Audio115319$SetRingtoneReceiver extends BroadcastReceiver {

	/** The activity that registered this receiver. */
	final Audio115319 activity;

	/** Class that processes broadcast notifications for registered events. */
	public Audio115319$SetRingtoneReceiver(Audio115319 aActivity) {
		activity = aActivity;
	}

	/**
	 * Registered in the activity's onStart and unregistered in onStop, so broadcasts sent while it
	 * is stopped are not received.
	 */
	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		// Both broadcasts are currently ignored.
		String action = aIntent.getAction();

		if (!"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET"
				.equals(action)) {
			"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
		}
	}
}
