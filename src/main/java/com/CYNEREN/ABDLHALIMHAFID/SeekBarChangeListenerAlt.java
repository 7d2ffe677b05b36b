/*
 * Handles Audio115870's seek bar. Only user changes act: they seek the player when
 * isPlayingOurPlaylist is true and update the time label either way.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarChangeListenerAlt implements SeekBar.OnSeekBarChangeListener
{
    final Audio115870 activity;
    
    SeekBarChangeListenerAlt(final Audio115870 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser && this.activity.audioService != null) {
            // When another playlist is playing, the label still follows the thumb but playback is
            // not moved.
            if (this.activity.isPlayingOurPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }
            this.activity.setCurrentTime(Audio115870.formatTime(progress));
        }
    }
}
