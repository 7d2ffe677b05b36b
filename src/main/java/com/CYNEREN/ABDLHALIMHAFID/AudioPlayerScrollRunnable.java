/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY with x kept at 0, reading the
 * field when run, not when built.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class AudioPlayerScrollRunnable implements Runnable {

	AudioPlayerScrollRunnable(Audio115310 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	public final void run() {
		view.scrollTo(0, audio.trackInfoScrollY);
	}
	
	private final Audio115310 audio;
	private final ScrollView view;

}
