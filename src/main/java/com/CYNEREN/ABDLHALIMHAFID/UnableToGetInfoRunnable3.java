/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info string, telling the
 * user that track info could not be obtained.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class UnableToGetInfoRunnable3
implements Runnable {
	final Audio115872 activity;
	
	UnableToGetInfoRunnable3(Audio115872 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast toast = Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG);
		toast.show();
	}
	
}
