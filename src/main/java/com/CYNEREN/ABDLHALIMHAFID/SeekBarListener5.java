/*
 * Turns the user's drags on the seek bar into playback seeks and time-label updates.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarListener5
implements SeekBar.OnSeekBarChangeListener {
	final Audio115872 activity;
	
	SeekBarListener5(Audio115872 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar s, int progress, boolean fromuser) {
		// setProgress calls from the progress updater arrive with fromuser false, so they never
		// feed back into seekTo.
		if (fromuser && (activity.audioService!=null)) {
			// When another playlist is playing, only the label follows the drag.
			if (activity.isPlayingOurPlaylist()) {
				activity.audioService.seekTo(progress);
			}
			activity.setCurrentTime(Audio115872.timeFromMs(progress));
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar s) {
		//required
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar s) {
		//required 
	}
	
}
