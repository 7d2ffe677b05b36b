/*
 * Each run toggles the current-time view of Audio115300 between visible and invisible and flips
 * the audio's resuming flag, producing a blink when posted repeatedly.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable implements Runnable {
	final Audio115300 audio;

	BlinkRunnable(Audio115300 audio) {
		this.audio = audio;
	}

	@Override
	public void run() {
		if (audio.currentTimeView != null) {
			if (audio.resuming) {
				audio.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				audio.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// Flipping after the visibility change means the next run shows the opposite state.
			audio.resuming = !audio.resuming;
		}
	}
}
