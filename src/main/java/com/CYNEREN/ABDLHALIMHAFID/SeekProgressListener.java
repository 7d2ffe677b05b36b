/*
 * Acts on seek-bar changes made by the user while an audio service is set: the player seeks only
 * if it is playing this activity's playlist, yet the time label always shows the new position.
 * Changes with fromUser false are ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekProgressListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio115313 activity;

    SeekProgressListener(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if (flag && activity.audioService != null)
        {
            if (activity.isPlayingThisPlaylist())
            {
                activity.audioService.seekTo(i);
            }
            activity.setCurrentTime(Audio115313.formatTime(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
