/*
 * Seeks the player when the user drags the seek bar; tracking start and stop are ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Audio115301 activity;

    SeekBarListener(Audio115301 audio115301) {
        this.activity = audio115301;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as the progress ticker, are skipped here, so they never
        // trigger a seek.
        if (fromUser && this.activity.audioService != null) {
            // The time label follows the drag even when the service is playing another playlist,
            // but the seek is sent only for this playlist.
            if (this.activity.isServicePlayingPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTimeText(Audio115301.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
