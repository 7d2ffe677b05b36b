/*
 * Clears showingTrackInfo when the dialog it is set on is cancelled, for example by the back key.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class AudioPlayerCancelListener implements DialogInterface.OnCancelListener {

	AudioPlayerCancelListener(Audio115310 audio) {
		this.audio = audio;
	}

	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}

	private final Audio115310 audio;
}
