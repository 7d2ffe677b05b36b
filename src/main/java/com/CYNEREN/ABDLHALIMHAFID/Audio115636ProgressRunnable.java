/*
 * Mirrors the service's playback position on the seek bar and time text, and while playing posts
 * the activity's positionUpdater again after 1000 ms, which keeps the updates going until playback
 * stops.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class Audio115636ProgressRunnable implements Runnable {
    final Audio115636 audio;

    Audio115636ProgressRunnable(Audio115636 activity) {
        this.audio = activity;
    }

    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                int currentPosition = this.audio.audioService.getPosition();
                // A -1 position still goes to setProgress, while the text falls back to 0:00.
                if (currentPosition != -1) {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.showCurrentTime(Audio115636.formatTime(currentPosition));
                } else {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.showCurrentTime("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    this.audio.seekBar.postDelayed(this.audio.positionUpdater, 1000);
                }
                return;
            }
            // Without a seek bar nothing is updated and nothing is rescheduled.
            Audio115636.isDebugLogging();
        }
    }
}
