/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity between its
 * onStart and onStop; onReceive only reads and compares the action, changing neither the activity
 * nor its views.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115322$SetRingtoneReceiver extends BroadcastReceiver
	{
	final Audio115322 audio;

	public Audio115322$SetRingtoneReceiver(Audio115322 mAudio)
        {
        audio = mAudio;
        }

    @Override
    public void onReceive(Context context, Intent intent)
        {
        String action = intent.getAction();

        if (!"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action))
        	{
        	"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
        	}
        }
	}
