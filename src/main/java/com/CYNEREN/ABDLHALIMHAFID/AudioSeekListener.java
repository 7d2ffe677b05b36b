/*
 * Reacts to seek bar drags on Audio115319; only user-made changes are handled, and only while an
 * audio service is bound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class AudioSeekListener implements SeekBar.OnSeekBarChangeListener {

    final Audio115319 audio;

    AudioSeekListener(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && audio.audioService != null) {
            // The service is asked to seek only for playlist playback, but the time label follows
            // the thumb either way.
            if (audio.isPlayingPlaylist()) {
                audio.audioService.seekTo(progress);
            }
            audio.setCurrentTimeText(Audio115319.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
