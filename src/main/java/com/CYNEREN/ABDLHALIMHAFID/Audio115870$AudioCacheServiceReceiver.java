package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver tied to one Audio115870 through its activity field. A change of cache state refreshes
 * the cache states of the list.
 */
class Audio115870$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio115870 activity;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Audio115870 activity = this.activity;
		if (activity != null)
		{
			activity.updateCacheState();
		}
	}
}
