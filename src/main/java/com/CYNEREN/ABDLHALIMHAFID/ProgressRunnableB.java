/*
 * Copies the playback service's position into the seek bar and time label. While playing, it posts
 * activity.progressRunnable again after 1000 ms. Without a service it does nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressRunnableB implements Runnable {
	private final Audio115876 activity;

    ProgressRunnableB(Audio115876 activity) {
        this.activity = activity;
    }

	public void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int currentPosition = activity.audioService.getPosition();
				// For -1, setProgress gets -1 as is, but the label reads 0:00.
				if (currentPosition != -1) {
					activity.seekBar.setProgress(currentPosition);
					activity.setCurrentTime(Audio115876.formatTime(currentPosition));
				} else {
					activity.seekBar.setProgress(currentPosition);
					activity.setCurrentTime("0:00");
				}

				if (activity.audioService.isPlaying()) {
			        activity.seekBar.postDelayed(activity.progressRunnable, 1000);
				}
			} else {
				// With no seek bar, the playback UI is refreshed and no repost happens.
				Audio115876.refreshPlaybackUi();
			}
		}
	}
}
