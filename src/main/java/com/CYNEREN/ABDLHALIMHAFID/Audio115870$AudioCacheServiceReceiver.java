package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver tied to one Audio115870 through its activity field.
 */
class AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio115870 activity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Audio115870 activity = this.activity;
	}
}
