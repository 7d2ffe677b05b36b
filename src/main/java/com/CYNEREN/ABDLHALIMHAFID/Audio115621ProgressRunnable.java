/*
 * Copies the service's playback position to the seek bar and current-time text, and while playing
 * posts the activity's progressRunnable again after 1000 ms, which makes the updates repeat. Once
 * playback stops the chain ends until something posts it again.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class Audio115621ProgressRunnable implements Runnable {
    final Audio115621 audio;

    Audio115621ProgressRunnable(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                int currentPosition = this.audio.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the text shows 0:00 rather
                // than a formatted negative time.
                if (currentPosition != -1) {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.setCurrentTimeText(Audio115621.formatTime(currentPosition));
                } else {
                    this.audio.seekBar.setProgress(currentPosition);
                    this.audio.setCurrentTimeText("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    this.audio.seekBar.postDelayed(this.audio.progressRunnable, 1000);
                }
                return;
            }
            // With no seek bar it only refreshes the display and does not reschedule.
            Audio115621.refreshDisplay();
        }
    }
}
