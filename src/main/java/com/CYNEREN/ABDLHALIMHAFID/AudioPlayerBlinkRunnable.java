package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

// Task for blinking a timer
final class AudioPlayerBlinkRunnable implements Runnable {

	AudioPlayerBlinkRunnable(Audio115310 audio) {
		this.audio = audio;
	}

	public final void run() {
		// set visibility of the time view according to blinkVisible
		if (audio.timeCurrent != null) {
			if (audio.blinkVisible) {
				audio.timeCurrent.setVisibility(View.VISIBLE);
			} else {
				audio.timeCurrent.setVisibility(View.INVISIBLE);
			}
			// swap between on and off
			audio.blinkVisible = !audio.blinkVisible;
		}
	}
	
	private final Audio115310 audio;

}
