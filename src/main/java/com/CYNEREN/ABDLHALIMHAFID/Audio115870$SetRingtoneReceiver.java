/*
 * Receives the RINGTONE_SET and ERROR broadcasts of SetRingtoneService for one activity and takes
 * no action on either.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class Audio115870$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio115870 activity;
	
	public Audio115870$SetRingtoneReceiver(Audio115870 activity)
	{
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action))
		{
			
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action))
		{
			
		}
	}
}
