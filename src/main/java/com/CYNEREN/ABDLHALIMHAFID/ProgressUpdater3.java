/*
 * Seek bar refresh tick for Audio115319. It copies the service position into the bar and the time
 * label, and posts seekUpdater again after 1000 ms only while playing, so the updates stop once
 * playback halts.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdater3 implements Runnable {

    final Audio115319 audio;

    ProgressUpdater3(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getPosition();
                // A position of -1 is still passed to setProgress, but the label shows 0:00
                // instead of a formatted time.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTimeText(Audio115319.formatTime(position));
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTimeText("0:00");
                }
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
                }
            } else {
                Audio115319.updateDisplay();
            }
        }
    }
}
