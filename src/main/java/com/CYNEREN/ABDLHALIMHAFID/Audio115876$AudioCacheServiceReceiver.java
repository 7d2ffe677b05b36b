package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A cache state change runs the activity's cache state task again. onStart sets the activity
 * field.
 */
public class Audio115876$AudioCacheServiceReceiver extends BroadcastReceiver 
    {
    	Audio115876 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.updateCacheState();
		}
    }
