/*
 * Clears showingTrackInfo when any button of the dialog it is set on is clicked, whatever the
 * which value.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class AudioPlayerDismissListener implements DialogInterface.OnClickListener {

	AudioPlayerDismissListener(Audio115310 audio) {
		this.audio = audio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}

	private final Audio115310 audio;

}
