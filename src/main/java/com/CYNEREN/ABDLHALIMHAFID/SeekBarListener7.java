/*
 * Turns user drags on the seek bar into seeks on the player and keeps the time label in step.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarListener7
implements android.widget.SeekBar.OnSeekBarChangeListener
{
	SeekBarListener7(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser)
	{
		// Changes not made by the user are ignored. When isPlayingPlaylist is false, the label
		// still follows the drag but no seek is sent.
		if(fromUser && activity.audioService != null)
		{
			if(activity.isPlayingPlaylist())
				activity.audioService.seekTo(i);
			activity.setCurrentTime(Audio115878.formatTime(i));
		}
	}

	public final void onStartTrackingTouch(SeekBar seekbar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekbar)
	{
	}

	final Audio115878 activity;
}
