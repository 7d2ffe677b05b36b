/*
 * Turns the user's drags on the seek bar into playback seeks and time-label updates.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarListenerAlt
implements SeekBar.OnSeekBarChangeListener {
	final Audio115307 activity;
	
	SeekBarListenerAlt(Audio115307 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// setProgress calls from the progress updater arrive with fromUser false, so they never
		// loop back into seekTo.
		if (fromUser && (activity.audioService!=null)) {
			// When another playlist is playing, only the label follows the drag.
			if (activity.isPlaylistPlaying()) {
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTime(Audio115307.timeFromMs(progress));
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		//required
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		//required 
	}
	
}
