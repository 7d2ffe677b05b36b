/*
 * Handles seek bar changes for Audio115877. Only user drags with a bound audioService matter: the
 * service seeks only when isPlayingPlaylist is true, while the time label updates either way.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekListener2 implements SeekBar.OnSeekBarChangeListener {


    final Audio115877 audioPlayer;


    SeekListener2(Audio115877 audioTracksReceiver) {
        audioPlayer = audioTracksReceiver;
    }


    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from ProgressUpdater6 arrive with fromUser false, so they never
        // seek the service back.
        if (fromUser && audioPlayer.audioService != null) {
            if (audioPlayer.isPlayingPlaylist())
                audioPlayer.audioService.seekTo(progress);
            audioPlayer.setCurrentTime(Audio115877.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
