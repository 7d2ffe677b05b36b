package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Cancel on the track-info progress dialog — cancel the running track-info
// task and reset the pending track-info state.
final class TaskCancelListener2 implements DialogInterface.OnCancelListener {
	final Audio115636 activity;

	TaskCancelListener2(Audio115636 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no task, cancelling leaves the pending handle and fields as they are. cancel(true)
		// allows the task's thread to be interrupted.
		if (activity.metadataTask != null) {
			activity.metadataTask.cancel(true);
			activity.clearTrackInfoTask();
			activity.clearTrackInfoItem();
			// Dismiss track info progress dialog
			activity.removeDialog(3);
		}
	}
}
