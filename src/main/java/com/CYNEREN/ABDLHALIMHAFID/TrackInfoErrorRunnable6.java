/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class TrackInfoErrorRunnable6 implements Runnable {
	private final Audio115875 activity;

	TrackInfoErrorRunnable6(Audio115875 activity) {
		this.activity = activity;
	}

	public void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
