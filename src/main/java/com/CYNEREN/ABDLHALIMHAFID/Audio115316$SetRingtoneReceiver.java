package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the SetRingtoneService broadcasts.
 */

public class Audio115316$SetRingtoneReceiver extends BroadcastReceiver
{	
	final Audio115316 activity;
	
	public Audio115316$SetRingtoneReceiver(Audio115316 activity)
	{
		super();
		this.activity = activity;		
	}
	
    /**
     * Process the SetRingtoneService intent.
     * @param context The context that received the intent.
     * @param intent The broadcast intent.
     */
    @Override public void onReceive(Context context, Intent intent)
    {
		String action = intent.getAction();
		// Both actions registered in onStart arrive here. Neither changes the activity or shows
		// anything to the user.
		if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action))
    	{
    	}
		else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action))
    	{
    	}
    }
}
