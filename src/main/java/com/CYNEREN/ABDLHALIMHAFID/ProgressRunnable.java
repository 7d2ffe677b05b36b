/*
 * Refreshes the seek bar and time label from the playback service's position. While the service is
 * playing, it posts activity.progressUpdater again after 1000 ms. Nothing happens without a
 * service.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressRunnable implements Runnable { 
	private final Audio115875 activity;

    ProgressRunnable(Audio115875 activity) {
        this.activity = activity;
    }

	public void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int currentPosition = activity.audioService.getPosition();
				// A position of -1 still goes to setProgress unchanged, while the label shows
				// 0:00.
				if (currentPosition != -1) {
					activity.seekBar.setProgress(currentPosition);
					activity.setCurrentTime(Audio115875.formatTime(currentPosition));
				} else {
					activity.seekBar.setProgress(currentPosition);
					activity.setCurrentTime("0:00");						
				}
				
				if (activity.audioService.isPlaying()) {
			        activity.seekBar.postDelayed(activity.progressUpdater, 1000);
				}
			} else {
				// Without a seek bar, the playback UI is refreshed instead and nothing is
				// rescheduled.
				Audio115875.refreshPlaybackUi();
			}
		}
	}
}
