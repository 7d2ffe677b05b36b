/*
 * Copies the playback service's position into the seek bar and time label. While the service
 * plays, it reposts the activity's progressUpdater one second later, so the display is polled each
 * second.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdateRunnable2
implements Runnable {

    final Audio115316 activity;

    ProgressUpdateRunnable2(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int progress = activity.audioService.getPosition();
                // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of
                // a formatted time.
                if (progress != -1) {
                    activity.seekBar.setProgress(progress);
                    activity.setCurrentTime(Audio115316.formatTime(progress));
                } else {
                    activity.seekBar.setProgress(progress);
                    activity.setCurrentTime("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    // Reposting happens only while playing, so a paused or stopped service ends
                    // the cycle until something posts it again.
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000);
                }
            } else {
                Audio115316.access$4000();
            }
        }
    }
}
