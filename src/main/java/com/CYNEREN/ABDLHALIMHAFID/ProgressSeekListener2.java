/*
 * Turns user drags on the seek bar into playback seeks and keeps the time label in step. Changes
 * made from code are ignored, and the touch start and stop events do nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class ProgressSeekListener2
implements SeekBar.OnSeekBarChangeListener {

    final Audio115316 activity;

    ProgressSeekListener2(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {

        // setProgress calls from code, such as the periodic progress update, arrive with fromUser
        // false and so never seek.
        if (fromUser) {
            if ((activity.audioService != null)) {
                if (activity.isPlayingPlaylist()) {
                    activity.audioService.seekTo(progress);
                }
                // The label follows the drag even when no playlist is playing and no seek is made.
                activity.setCurrentTime(Audio115316.formatTime(progress));
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        return;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        return;
    }
}
