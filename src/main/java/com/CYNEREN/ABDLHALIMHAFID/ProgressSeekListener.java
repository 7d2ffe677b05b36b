/*
 * Turns seek bar drags into seeks on the playback service and updates the time label to match.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    @Override
    public final void onProgressChanged(final SeekBar bar, final int progress, final boolean fromUser) {
        // Changes made in code, such as the updater's setProgress calls, arrive with fromUser
        // false and are ignored, so they never trigger a seek.
        if (fromUser && this.activity.audioService != null) {
            // The seek happens only when this activity's playlist is the one playing, but the
            // label updates in both cases.
            if (this.activity.isPlayingPlaylist()) {
                this.activity.audioService.seekTo(progress);
            }

            this.activity.setCurrentTime(Audio115311.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar bar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar bar) {
    }

    ProgressSeekListener(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
