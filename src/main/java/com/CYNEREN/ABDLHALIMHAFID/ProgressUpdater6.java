/*
 * Runnable that copies the service's playback position into the seek bar and time label. While
 * playback continues it reposts progressUpdater on the seek bar one second later, so updates stop
 * once the service is no longer playing. Without a seek bar, it refreshes the playback views
 * instead.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdater6 implements Runnable {


    final Audio115877 audioPlayer;


    ProgressUpdater6(Audio115877 audioTracksReceiver) {
        audioPlayer = audioTracksReceiver;
    }


    @Override
    public final void run() {
        if (audioPlayer.audioService != null) {
            if (audioPlayer.seekBar != null) {
                int progress = audioPlayer.audioService.getPosition();

                // A position of -1 means there is no position: the bar gets -1 and the label shows
                // "0:00".
                if (progress != -1) {
                    audioPlayer.seekBar.setProgress(progress);
                    audioPlayer.setCurrentTime(Audio115877.formatTime(progress));
                } else {
                    progress = -1;
                    audioPlayer.seekBar.setProgress(progress);
                    audioPlayer.setCurrentTime("0:00");
                }

                // progressUpdater is reposted only while playing; pause or stop ends the loop
                // until something posts it again.
                if (audioPlayer.audioService.isPlaying())
                    audioPlayer.seekBar.postDelayed(audioPlayer.progressUpdater, 1000L);
            } else
                Audio115877.refreshPlaybackViews();
        }
    }
}
