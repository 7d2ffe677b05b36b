/*
 * Receives the ringtone service's success and error broadcasts while the activity is started, and
 * ignores both, so the result of setting a ringtone, notification or alarm sound is not shown by
 * this receiver.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115311$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio115311 activity;

    public Audio115311$SetRingtoneReceiver( Audio115311 audio115311 )
    {
        activity = audio115311;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        String action = intent.getAction();
        
        // Both results are currently ignored.
        if( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.RINGTONE_SET".equals( action ) )
        {
        }
        else if( "com.CYNEREN.ABDLHALIMHAFID.SetRingtoneService.ERROR".equals( action ) )
        {
        }
    }
}
