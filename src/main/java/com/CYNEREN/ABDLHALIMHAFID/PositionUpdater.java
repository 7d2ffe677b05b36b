/*
 * Copies the player's position to the seek bar and the current-time label. While playing, it
 * reposts itself every 1000 ms on the seek bar, so the updates stop once playback stops.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PositionUpdater
implements Runnable
{
	PositionUpdater(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void run()
	{
		if(activity.audioService == null)
			return;
		if(activity.seekBar != null)
		{
			int i = activity.audioService.getPosition();
			// A position of -1 is still written to the seek bar, but the label shows 0:00 instead
			// of a formatted time.
			if(i != -1)
			{
				activity.seekBar.setProgress(i);
				activity.setCurrentTime(Audio115878.formatTime(i));
			} else
			{
				activity.seekBar.setProgress(i);
				activity.setCurrentTime("0:00");
			}
			if(activity.audioService.isPlaying())
				activity.seekBar.postDelayed(activity.positionUpdater, 1000L);
			return;
		} else
		{
			Audio115878.access$4000();
			return;
		}
	}

	final Audio115878 activity;
}
