/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class AudioListInfoErrorRunnable implements Runnable {

	AudioListInfoErrorRunnable(Audio115307 audio) {
		this.audio = audio;
	}

	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	private final Audio115307 audio;
}
