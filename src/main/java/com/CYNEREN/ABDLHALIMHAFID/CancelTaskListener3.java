/*
 * When a dialog is cancelled while a track-load task exists, cancels the task with interruption,
 * clears the pending item and task references, and removes dialog 3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {
	private final Audio115875 activity;

	CancelTaskListener3(Audio115875 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// With no task pending, the cancel does nothing, and dialog 3 is not removed here.
		if (activity.trackLoadTask != null) {
			activity.trackLoadTask.cancel(true);
			Audio115875.clearPendingInfoItem(activity);
			Audio115875.clearTrackLoadTask(activity);
			activity.removeDialog(3);
		}
	}
}
