/*
 * Turns seek bar moves into playback seeks and time label updates.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

// Change time for seek change
final class AudioPlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

	AudioPlayerSeekListener(Audio115310 audio) {
		this.audio = audio;
	}

	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		// Changes made by code, or made while the audio service is unbound, are ignored.
		if (fromUser && audio.audioService != null) {
			// The service seeks only while the playlist is playing, but the time label follows the
			// drag either way.
			if (audio.isPlayingPlaylist()) {
				audio.audioService.seekTo(progress);
			}
			audio.setCurrentTime(Audio115310.formatTime(progress));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	public final void onStopTrackingTouch(SeekBar seekbar) {
	}

	private final Audio115310 audio;
}
