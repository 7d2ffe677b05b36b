/*
 * When the dialog is cancelled, stops the running info task and clears the task, the item and
 * dialog 3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class AudioListTaskCancelListener implements DialogInterface.OnCancelListener {

	AudioListTaskCancelListener(Audio115307 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		// With no task set, a cancel does nothing, so dialog 3 stays.
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			Audio115307.clearTrackInfoTask(audio);
			Audio115307.clearTrackInfoItem(audio);
			audio.removeDialog(3);
		}
	}

	private final Audio115307 audio;

}
