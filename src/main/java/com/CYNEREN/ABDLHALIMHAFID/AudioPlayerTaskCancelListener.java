/*
 * When the dialog is cancelled, stops the running load task and clears the task, the item and
 * dialog 3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Listener to cancel the info task on cancelling the dialog
final class AudioPlayerTaskCancelListener implements DialogInterface.OnCancelListener {

	AudioPlayerTaskCancelListener(Audio115310 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		// With no task set, a cancel does nothing, so dialog 3 stays.
		if (audio.loadTask != null) {
			audio.loadTask.cancel(true);
			Audio115310.clearTrackInfoTask(audio);
			Audio115310.clearTrackInfoItem(audio);
			audio.removeDialog(3);
		}
	}

	private final Audio115310 audio;

}
