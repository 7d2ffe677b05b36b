/*
 * Seeks the playback service when the user moves the seek bar. Changes that are not fromUser, such
 * as ProgressRunnable's setProgress calls, are ignored. The time label updates even when no
 * playlist is playing and no seek happens.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	private final Audio115875 activity;
	
	SeekListener(Audio115875 activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser && activity.audioService != null) {
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			
			activity.setCurrentTime(Audio115875.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { /* empty */ }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { /* empty */ }
	
}
