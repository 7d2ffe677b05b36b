/*
 * Listens for the ringtone service's result broadcasts while the activity is started; neither the
 * success action nor the error action changes anything on screen.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives broadcasts from the Set Ringtone Service
 */
class Audio115636$SetRingtoneReceiver extends BroadcastReceiver
{
    /**
     * The activity passed to the constructor.
     */
    final Audio115636 activity;
    
    public Audio115636$SetRingtoneReceiver(Audio115636 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        String action = receivedIntent.getAction();
        
        if (!"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        	// Errors are not reported to the user
        	"com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals(action);
        }
    }
}
