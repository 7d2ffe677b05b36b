package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Cancel on the track-info progress dialog — cancel the running track-info
// task and reset the pending track-info state.
final class TaskCancelListener22 implements DialogInterface.OnCancelListener {
	final Audio115321 activity;
	TaskCancelListener22(Audio115321 activity) {
		this.activity = activity;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no task, cancelling leaves the pending handle and fields as they are. cancel(true)
		// allows the task's thread to be interrupted.
		if (activity.loadTask != null) {
			activity.loadTask.cancel(true);
			activity.clearTrackInfoItem();
			activity.clearTrackInfoTask();
			// Dismiss track info progress dialog
			activity.removeDialog(3);
		}
	}
}
