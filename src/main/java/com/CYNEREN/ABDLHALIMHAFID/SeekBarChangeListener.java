/*
 * Routes user drags on Audio115305's seek bar to the player and the time label, while touch start
 * and stop do nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Audio115305 activity;

    SeekBarChangeListener (final Audio115305 activity) {
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch (final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch (final SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged (final SeekBar seekBar, final int progress, final boolean fromUser) {
        // fromUser skips setProgress calls made by ProgressUpdateRunnable4, which would otherwise
        // seek to where playback already is.
        if (fromUser && this.activity.audioService != null) {
            if (this.activity.isPlayingPlaylist()) {
                this.activity.audioService.seekTo (progress);
            }
            this.activity.setCurrentTime (Audio115305.formatTime (progress));
        }
    }
}
