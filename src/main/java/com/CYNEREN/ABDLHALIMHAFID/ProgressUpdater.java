/*
 * Updates the seek bar and time label from the service's playback position, then posts itself
 * again every second while playback is running.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdater implements Runnable {
    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                final int position = this.activity.audioService.getPosition();
                // A position of -1 shows "0:00" and is still passed to setProgress, which clamps
                // it to the bar's minimum.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime(Audio115311.formatTime(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setCurrentTime("0:00");
                }

                // Rescheduling stops once playback stops, so progressRunnable must be posted again
                // to restart the updates.
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressRunnable, 1000L);
                }
            } else {
                // With no seek bar yet, only the controls are refreshed.
                Audio115311.updateControls();
            }
        }
    }

    ProgressUpdater(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
