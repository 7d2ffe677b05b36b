/*
 * Updates the Audio115313 seek bar and time label from the player's position once a second while
 * audio plays. A position of -1 is written to the bar as is but shown as 0:00; with no seek bar it
 * calls syncPlaybackState instead, and with no service it does nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ProgressUpdater2
    implements Runnable
{
    final Audio115313 activity;

    ProgressUpdater2(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void run()
    {
        if (activity.audioService != null)
        {
            if (activity.seekBar != null)
            {
                int i = activity.audioService.getPosition();
                if (i != -1)
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime(Audio115313.formatTime(i));
                } else
                {
                    activity.seekBar.setProgress(i);
                    activity.setCurrentTime("0:00");
                }
                // Once playback stops, it stops rescheduling; progressUpdater must be posted again
                // to resume.
                if (activity.audioService.isPlaying())
                {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
                    return;
                }
            } else
            {
                // Without a seek bar the update loop ends here as well.
                Audio115313.syncPlaybackState();
                return;
            }
        }
    }
}
