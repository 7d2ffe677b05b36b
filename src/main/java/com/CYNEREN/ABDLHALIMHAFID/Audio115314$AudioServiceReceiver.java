/*
 * Updates the activity's playback controls from the audio service's broadcasts, which onStart
 * registers and onStop unregisters. Each action is handled only while the activity's playlist is
 * the one the service is playing, so broadcasts about another playlist leave this screen alone.
 * State changes switch the play and pause buttons, the seek bar, the time blink and the title,
 * then redraw the list so row markers follow the new state. Position and now-playing broadcasts
 * update the seek bar, time and title directly.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115314$AudioServiceReceiver extends BroadcastReceiver {
	final Audio115314 activity;

	public Audio115314$AudioServiceReceiver(Audio115314 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// isPlayingPlaylist is false while no service is bound or the service holds a different
		// playlist, and then every action is dropped.
		if (activity.isPlayingPlaylist()) {
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
				int playerType = intent.getIntExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
				// The STATE extra must be the name of a PlayerState constant; Enum.valueOf throws
				// for null or any other name.
				PlayerState state = PlayerState.valueOf(stateName);

				switch (state) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService
								.getNowPlayingText());
					}

					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlink();

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}

					activity.setCurrentTime("0:00");
					break;

				case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPauseButtons(false);
					activity.stopTimeBlink();

					// A stopped player blanks the title, except when it already shows the no_track
					// text, which is kept so the user still sees why nothing plays.
					if (activity.statusText != null
							&& (!activity.statusText
									.equals(activity.getString(R.string.no_track)))) {
						activity.setTrackTitle("");
					}

					break;

				case Playing:
					activity.refreshSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlink();
					break;

				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startTimeBlink();
					break;

				default:
					break;
				}

				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					int position = intent
							.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormatter.format(position));
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String nowPlayingText = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");

				// The title is chosen in three ways: an empty or missing text shows no_track; a
				// non-empty text arriving while the service is stopped becomes blank unless the
				// title already reads no_track; otherwise the text is shown as given. For example,
				// "Song A" sent while stopped, with the title showing "Song B", clears the title.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if (activity.audioService != null
						&& activity.audioService.getState() == PlayerState.Stopped) {
					if (activity.statusText != null
							&& (!activity.statusText.equals(activity
									.getString(R.string.no_track)))) {
						nowPlayingText = "";
					}
				}

				activity.setTrackTitle(nowPlayingText);
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
				String errorMessage = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");

				// A missing message leaves the current title in place.
				if (errorMessage != null) {
					activity.setTrackTitle(errorMessage);
				}
			}
		}
	}
}
