package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

// User-driven seeks — forwarded to the service only while this playlist is
// the one being played.
final class SeekBarListener22 implements SeekBar.OnSeekBarChangeListener {
	final Audio115322 activity;
	SeekBarListener22(Audio115322 activity) {
		this.activity = activity;
	}
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls from the progress loop arrive with fromUser false, so they are ignored
		// here.
		if (fromUser && activity.audioService != null) {
			if (activity.isPlayingThisPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			// The time label follows the thumb even when no seek is sent.
			activity.setCurrentTimeText(Audio115322.formatTime(progress));
		}
	}
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {}
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {}
}
