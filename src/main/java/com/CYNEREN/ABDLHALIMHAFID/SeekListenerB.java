/*
 * Seeks the playback service only on user-driven seek bar changes, so ProgressRunnableB's
 * setProgress calls never seek. The label follows the drag even when isPlayingPlaylist is false.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekListenerB implements SeekBar.OnSeekBarChangeListener {
	private final Audio115876 activity;

	SeekListenerB(Audio115876 activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser && activity.audioService != null) {
			if (activity.isPlayingPlaylist()) {
				activity.audioService.seekTo(progress);
			}

			activity.setCurrentTime(Audio115876.formatTime(progress));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) { /* empty */ }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) { /* empty */ }

}
