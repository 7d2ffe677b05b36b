/*
 * Acts on seek-bar changes made by the user while an audio service is set: the player seeks only
 * if it is playing this activity's playlist, yet the time label always shows the new position.
 * Changes with fromUser false are ignored, and touch start and stop need no handling.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115314, AudioService

final class SeekProgressListenerB
    implements SeekBar.OnSeekBarChangeListener
{
    final Audio115314 activity;

    SeekProgressListenerB(Audio115314 audio115314)
    {
        super();
        activity = audio115314;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        if (flag && activity.audioService != null)
        {
            if (activity.isPlayingPlaylist())
            {
                activity.audioService.seekTo(i);
            }
            activity.setCurrentTime(Audio115314.formatTime(i));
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
