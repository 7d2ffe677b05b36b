/*
 * Handles user drags on the playback seek bar. The new progress moves playback only while audio is
 * playing its own playlist, but the time text always follows the thumb. Touch start and stop do
 * nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

/**
 * Seek bar listener for playback progress.
 * Updates playback position when user drags seek bar.
 */
final class SeekBarListener6 implements SeekBar.OnSeekBarChangeListener {
    final Audio115874 audio;
    
    SeekBarListener6(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Programmatic setProgress calls, such as the periodic progress updates, arrive with
        // fromUser false and are ignored, so they never trigger a seek.
        if (fromUser && audio.audioService != null) {
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(Audio115874.formatTime(progress));
        }
    }
    
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }
}
