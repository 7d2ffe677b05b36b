/*
 * Copies the audio service's playback position into the seek bar and the current-time label. It
 * reposts itself every second only while playing, so the updates stop when playback stops.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdaterAlt2
implements Runnable {
	final Audio115307 activity;
	
	ProgressUpdaterAlt2(Audio115307 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.audioService!=null) {
			if (activity.seekBar!=null) {
				int pos = activity.audioService.getPosition();
				// A position of -1 still goes to setProgress, but the label shows 0:00 instead of
				// a formatted time.
				if (pos!=-1) {
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime(Audio115307.timeFromMs(pos));
				} else {
					activity.seekBar.setProgress(pos);				
					activity.setCurrentTime("0:00");
				}	
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
				}
				
			} else {
				// Without a seek bar, checkBound runs instead and nothing is reposted.
				activity.checkBound();
			} //if
		} //if		
	} //run()
	
	
}
