/*
 * Updates the seek bar and the current-time text from the player's position, and reposts
 * seekUpdateRunnable on the seek bar every 1000 ms while playing. The reposting stops once
 * playback stops, and nothing happens when no service is bound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressTickerAlt implements Runnable {
    final Audio115301 activity;

    ProgressTickerAlt(Audio115301 audio115301) {
        this.activity = audio115301;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int currentPosition = this.activity.audioService.getPosition();
                // A position of -1 still reaches the seek bar, but the time text shows 0:00.
                if (currentPosition != -1) {
                    this.activity.seekBar.setProgress(currentPosition);
                    this.activity.setCurrentTimeText(Audio115301.formatTime(currentPosition));
                } else {
                    this.activity.seekBar.setProgress(currentPosition);
                    this.activity.setCurrentTimeText("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.seekUpdateRunnable, 1000);
                }
            } else {
                // With a service but no seek bar, only the playback UI is refreshed.
                Audio115301.refreshPlaybackUi();
            }
        }
    }
}
