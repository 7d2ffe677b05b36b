/*
 * On cancel, it stops the running track-info task with interruption allowed, clears the pending
 * item and task, and removes dialog 3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class TaskCancelListener3
implements DialogInterface.OnCancelListener {
	final Audio115872 activity;
	
	TaskCancelListener3(Audio115872 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no task running, cancelling does nothing.
		if (activity.trackInfoTask!=null) {
			activity.trackInfoTask.cancel(true);
			activity.clearTrackInfoItem();
			activity.clearTrackInfoTask();
			activity.removeDialog(3);
		}
	}
	
}
