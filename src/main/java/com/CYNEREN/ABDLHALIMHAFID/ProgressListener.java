package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class ProgressListener implements SeekBar.OnSeekBarChangeListener {
	final Audio115300 audio;

	ProgressListener(Audio115300 audio) {
		this.audio = audio;
	}

	// Update progress when the user drags the scrubber.
	@Override
	public void onProgressChanged(final SeekBar seekBar, final int progress,
			final boolean fromUser) {
		// Only user drags are handled, so programmatic progress updates never seek.
		if (fromUser) {
			if (audio.audioService != null) {
				// Seeks only while a playlist is playing, but the time label follows the drag
				// either way.
				if (audio.isPlayingPlaylist()) {
					audio.audioService.seekTo(progress);
				}
				audio.setCurrentTime(Audio115300.getFormattedDuration(progress));
			}
		}
	}

	// Unused (but must be implemented for the interface).
	@Override
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}

	// Unused (but must be implemented for the interface).
	@Override
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
