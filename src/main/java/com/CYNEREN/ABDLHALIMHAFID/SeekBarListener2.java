/*
 * Turns user drags on the seek bar into seeks on the playback service, but only while the
 * activity's playlist is playing, and shows the dragged position in the current-time label either
 * way.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

    final Audio115304 activity;

    SeekBarListener2(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void onProgressChanged(SeekBar sb, int progress,
            boolean fromUser) {
        // Progress set by code, such as ProgressUpdateRunnable's setProgress, arrives with
        // fromUser false and is ignored, so it never turns back into a seek.
        if (!fromUser || activity.audioService == null) {

        } else {

            // Seek only while the playlist is playing.
            if (activity.isPlayingPlaylist()) {
                activity.audioService.seekTo(progress);
            }

            activity.setTimeCurrent(Audio115304.formatTime(progress));
        }// big else
    }// method

    @Override
    public final void onStartTrackingTouch(SeekBar sb) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar sb) {
    }
}// class
