/*
 * Updates the seek bar and the current-time text from the player's position, and reposts the
 * activity's progressUpdater on the seek bar every 1000 ms while playing. Once playback stops, the
 * chain of reposts ends until something posts the runnable again.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressTicker implements Runnable {
    final Audio115300 activity;

    ProgressTicker(Audio115300 audio115300) {
        this.activity = audio115300;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int currentPosition = this.activity.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the time text shows 0:00
                // instead of a formatted time.
                if (currentPosition != -1) {
                    this.activity.seekBar.setProgress(currentPosition);
                    this.activity.setCurrentTime(Audio115300.formatTime(currentPosition));
                } else {
                    this.activity.seekBar.setProgress(currentPosition);
                    this.activity.setCurrentTime("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000);
                }
                return;
            }
            // With a service but no seek bar, the playback UI is refreshed instead; with no
            // service, nothing happens.
            Audio115300.refreshPlaybackUi();
        }
    }
}
