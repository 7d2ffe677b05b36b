package com.CYNEREN.ABDLHALIMHAFID;

// 1-second loop that polls the service for current position and re-posts
// itself while playing. Falls back to zeros when the service reports -1.
final class ProgressUpdateRunnable3 implements Runnable {
	final Audio115321 activity;
	ProgressUpdateRunnable3(Audio115321 activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				final int position = activity.audioService.getPosition();
				// -1 means no position is available
				if (position != -1) {
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(Audio115321.formatTime(position));
				} else {
					// The bar still gets -1, but the label shows 0:00 instead of a negative time.
					activity.seekBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}
				// The loop is re-posted only while playing, so pausing ends it until
				// progressUpdater is posted again.
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
				}
			} else {
				// Without a seek bar, the loop is not re-posted.
				Audio115321.tracePosition();
			}
		}
	}
}
