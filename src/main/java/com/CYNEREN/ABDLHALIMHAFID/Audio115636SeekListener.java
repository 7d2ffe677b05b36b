/*
 * Reacts to user drags of the seek bar. The service seeks only while the activity is playing its
 * own playlist, and the current-time text follows the thumb either way.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class Audio115636SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio115636 audio;

    Audio115636SeekListener(Audio115636 activity) {
        this.audio = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code, such as by the position updater, has fromUser false and is
        // ignored, so no seek loops back from a position update.
        if (fromUser && this.audio.audioService != null) {
            if (this.audio.isPlayingThisPlaylist()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.showCurrentTime(Audio115636.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
