/*
 * Clears showingTrackInfo when any button of the dialog it is set on is clicked, whatever the
 * which value.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class AudioListDismissListener implements DialogInterface.OnClickListener {

	AudioListDismissListener(Audio115307 audio) {
		this.audio = audio;
	}

	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}

	private final Audio115307 audio;
}
