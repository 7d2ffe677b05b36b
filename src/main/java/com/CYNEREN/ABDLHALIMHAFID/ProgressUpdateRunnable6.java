/*
 * Copies the playback service's position into the seek bar and the current-time text. While the
 * service is playing, it reposts audio.progressUpdater on the seek bar one second later. Updates
 * therefore continue only while playback lasts, and they stop after the first run that finds the
 * service not playing. Nothing happens while no service is bound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Runnable to update playback progress.
 * Updates seek bar and time display, and reschedules itself every second while playing.
 */
final class ProgressUpdateRunnable6 implements Runnable {
    final Audio115874 audio;
    
    ProgressUpdateRunnable6(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getPosition();
                // A position of -1 is still passed to the seek bar, but the text shows 0:00 rather
                // than a formatted time.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTimeText(Audio115874.formatTime(position));
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTimeText("0:00");
                }
                
                if (audio.audioService.isPlaying()) {
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000);
                }
            } else {
                Audio115874.getLogTag();
            }
        }
    }
}
