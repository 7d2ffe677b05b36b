/*
 * Updates Audio115305's seek bar and time label from the player position, then posts
 * seekBarUpdater one second later while the player is playing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdateRunnable4 implements Runnable {
    final Audio115305 activity;

    ProgressUpdateRunnable4 (final Audio115305 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                final int position = this.activity.audioService.getPosition();
                // A position of -1 still sets the bar to -1, but the label reads 0:00 instead of a
                // formatted -1.
                if (position != -1) {
                    this.activity.seekBar.setProgress (position);
                    this.activity.setCurrentTime (Audio115305.formatTime (position));
                }
                else {
                    this.activity.seekBar.setProgress (position);
                    this.activity.setCurrentTime ("0:00");
                }
                // When isPlaying is false nothing is posted, so the updates stop until
                // seekBarUpdater is posted elsewhere.
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed (this.activity.seekBarUpdater, 1000L);
                }
            }
            else {
                Audio115305.access$4000();
            }
        }
    }
}
