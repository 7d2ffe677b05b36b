package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

// Loader error path — close progress dialog and surface the generic
// "unable to get track info" toast.
final class TrackInfoErrorRunnable2 implements Runnable {
	final Audio115636 activity;
	TrackInfoErrorRunnable2(Audio115636 activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		// Dismiss track info progress dialog if shown
		activity.removeDialog(3);
		// No dialog is reopened on this path; the long toast is the only feedback.
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
