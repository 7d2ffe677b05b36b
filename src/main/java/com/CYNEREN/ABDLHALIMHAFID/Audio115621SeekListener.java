/*
 * Handles seek bar changes made by the user. The service seeks to the new position only when the
 * activity is playing its own playlist, but the current-time text follows the thumb in either
 * case.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class Audio115621SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio115621 audio;

    Audio115621SeekListener(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from code, such as the progress updater, arrive with fromUser false
        // and are ignored, so reading the position never triggers a seek back to it.
        if (fromUser && this.audio.audioService != null) {
            if (this.audio.isPlayingPlaylist()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setCurrentTimeText(Audio115621.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
