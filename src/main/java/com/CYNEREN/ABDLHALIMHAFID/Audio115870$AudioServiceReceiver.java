/*
 * Turns the audio service's broadcasts into updates of one activity's player widgets, but only
 * while that service is playing the activity's own playlist. A STATE_CHANGED broadcast switches
 * the play and pause buttons, the seek bar, the time labels and the ProgressAnimator, and then
 * redraws the list. POSITION_CHANGED moves the seek bar, and NOW_PLAYING_TEXT_CHANGED and ERROR
 * set the title. It reads and writes the activity's package-private fields directly rather than
 * going through methods for every change.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

class Audio115870$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio115870 activity;
	
	public Audio115870$AudioServiceReceiver(Audio115870 activity)
	{
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Broadcasts that arrive while the service holds another playlist, or no playlist, are
		// ignored entirely, whatever their action.
		if (activity.isPlayingOurPlaylist())
		{
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName = intent.getStringExtra(
					"com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
			 	intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
				// A missing or unknown state name makes valueOf throw, so the service must always
				// send one of the PlayerState constant names.
				PlayerState state = PlayerState.valueOf(stateName);
				switch (state)
				{
					case Stopped:
						// onStop drops the cached seek bar, so it is looked up again here before
						// being reset.
						if (activity.seekBar == null)
						{
							activity.seekBar = (SeekBar)activity.
								findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						if ((activity.seekUpdater != null)
								&& (activity.currentTimeView != null))
						{
							activity.seekUpdater.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						// On stop the title is blanked unless it currently reads the no_track
						// string, which is left in place.
						if ((activity.statusText != null)
							&& !activity.statusText.
								equals(activity.getString(R.string.no_track)))
						{
							activity.setTrackTitle("");
						}
						break;
					case Playing:
						activity.refreshSeekBar();
						activity.updatePlayPauseButtons(true);
						if ((activity.seekUpdater != null)
								&& (activity.currentTimeView != null))
						{
							activity.seekUpdater.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.seekUpdater != null)
						{
							activity.seekUpdater.start();
						}
						break;
					case Preparing:
						// Preparing shows the service's now-playing text at once and resets the
						// seek bar and current time to the start, 0:00.
						if (activity.audioService != null)
						{
							activity.setTrackTitle(
								activity.audioService.getNowPlayingText());
					 	}
						activity.updatePlayPauseButtons(true);
						if ((activity.seekUpdater != null)
								&& (activity.currentTimeView != null))
						{
							activity.seekUpdater.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null)
						{
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						break;
					default:
						break;
				}
				// The list is redrawn after every state change so that the rows follow the new
				// player state.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}					

			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action))
			{
				int pos;
 				// Position updates are skipped entirely while no seek bar is cached; the time
 				// label is not touched either.
 				if (activity.seekBar != null)
				{
					pos = intent.getIntExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime(TimeFormatter.format(pos));
				}
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(
				action))
			{
				String text =
					intent.getStringExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
				
				// Missing or empty text falls back to the no_track string.
				if ((text == null) || (text.length() == 0))
				{
					text = activity.getString(R.string.no_track);
				}
				else
				{
					// While stopped, blank the title unless it shows "no track"
					if ((activity.audioService != null) &&
						(activity.audioService.getState() == PlayerState.Stopped) &&
						(activity.statusText != null) &&
						!activity.statusText.equals(activity.getString(R.string.no_track)))
					{
						text = "";
					}
				}
				activity.setTrackTitle(text);								
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action))
			{
				
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action))
			{
				String s = intent.getStringExtra(
					"com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
				if (s != null)
				{
					activity.setTrackTitle(s);
				}
			}
		}
	}		
}
