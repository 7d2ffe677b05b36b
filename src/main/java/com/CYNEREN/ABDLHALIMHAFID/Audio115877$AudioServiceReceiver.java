/*
 * Mirrors the audio service's broadcasts on an Audio115877's controls, but only while the
 * activity's playlist is the one the service holds. A STATE_CHANGED broadcast becomes a
 * PlayerState that sets the play and pause buttons, the seek bar, the time label and its
 * animation, and every state change then redraws the list. POSITION_CHANGED moves the seek bar and
 * time label, NOW_PLAYING_TEXT_CHANGED replaces the title, and ERROR shows its message as the
 * title. The receiver works only through the activity's package-level fields and methods, so it
 * shares the activity's view and service state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115877$AudioServiceReceiver extends BroadcastReceiver {
	final Audio115877 activity;

	public Audio115877$AudioServiceReceiver(Audio115877 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// This check runs before any extra is read, so broadcasts about another playlist, or
		// arriving while no service is set, leave the controls untouched.
		if (!this.activity.isPlayingPlaylist()) return;

		final String broadcastName2 = "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED";
		final String broadcastName3 = "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED";
		final String broadcastName4 = "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED";
		final String broadcastName5 = "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED";
		final String broadcastName6 = "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR";
		if (broadcastName2.equals(action))
		{
			String stateStr = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
			int playerIndex = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
			
			// valueOf throws for a string that names no PlayerState, and throws
			// NullPointerException when the extra is missing, so the service must always send a
			// state name.
			PlayerState state = PlayerState.valueOf(stateStr);
			switch (state) {
				default:
					break;
				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.resetTimeAnimation();
					// On stop the title is cleared, except when it already shows the no-track
					// text, which then stays on screen.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
						activity.setTrackTitle("");
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					// Paused is the only state that starts the time label animation; Stopped,
					// Preparing and Playing all stop it through resetTimeAnimation.
					activity.startTimeAnimation();
					break;
				case Preparing:
					if (activity.audioService != null)
					{
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					activity.updatePlayPauseButtons(true);
					activity.resetTimeAnimation();
					if (activity.seekBar != null)
					{
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					break;
				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.resetTimeAnimation();
					break;
			}
			BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
		}
		else if (broadcastName3.equals(action))
		{
			if (activity.seekBar != null)
			{
				int position = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
				activity.setCurrentTime(TimeFormatter.format(position));
			}
		}
		else if (broadcastName4.equals(action))
		{
			String text = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
			// A missing or empty text becomes the no-track string. A non-empty text that arrives
			// while the service is stopped becomes an empty title instead, unless the title
			// already reads no-track, so a late text does not bring back the old title.
			if (text == null || text.length() == 0)
			{
				text = activity.getString(R.string.no_track);
			} else if (activity.audioService != null &&
					activity.audioService.getState() == PlayerState.Stopped && activity.statusText != null &&
							!activity.statusText.equals(activity.getString(R.string.no_track))) {
				text = "";
			}
			activity.setTrackTitle(text);
		}
		else if (!broadcastName5.equals(action) && broadcastName6.equals(action))
		{
			String message = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
			if (message != null)
			{
				activity.setTrackTitle(message);
			}
		}
	}
}
