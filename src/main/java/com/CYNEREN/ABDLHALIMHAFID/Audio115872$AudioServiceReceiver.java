/*
 * Mirrors the audio service's broadcasts in the activity's player controls, but only while the
 * service holds the activity's own playlist. A state change switches the play and pause buttons,
 * the blinking of the elapsed time and the seek bar, then redraws the list rows. Position,
 * now-playing text and error broadcasts update the seek bar, the elapsed time or the title line.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115872$AudioServiceReceiver
	extends BroadcastReceiver {

	/** The activity to use. */
	final Audio115872 activity;

	public Audio115872$AudioServiceReceiver(
			Audio115872 activity) {
		this.activity = activity;
	}

	/**
	 * Receive playback status notifications from the audio service.
	 * @param context Context of broadcaster.
	 * @param intent Intent containing broadcast data.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		// Every action, errors included, is dropped while the service plays another playlist or is
		// not bound, since isPlayingOurPlaylist is false when audioService or playlist is null.
		if(activity.isPlayingOurPlaylist()) {
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(
					action)) {
				final String statusString =
						intent.getStringExtra(
								"com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
				final int playerType =
						intent.getIntExtra(
								"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
				// A missing or unknown state name yields null, and the broadcast is ignored
				// without redrawing the list.
				final PlayerState status = parseState(statusString);
				if (status == null) {
					return;
				}

				switch(status) {
				case Preparing:
					// Show what the service is playing.
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}

					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlinking();

					// Reset seek bar progress and show elapsed time of 0 seconds.
					if(activity.seekBar!=null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					break;
				case Stopped:
					// Reset seek bar to 0 when stopped.
					activity.resetSeekBar();

					activity.updatePlayPauseButtons(false);
					activity.stopTimeBlinking();

					// A title still showing a track or an error is blanked on stop; the no-track
					// text is left in place.
					if(activity.statusText!=null &&
							!activity.statusText.equals(
									activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					activity.stopTimeBlinking();
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					activity.startTimeBlinking();
					break;
				default:
					break;
				}

				// Runs for every parsed state, including those the switch ignores.
				final BaseAdapter adapter =
						(BaseAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
				if(activity.seekBar!=null) {
					int newValue = intent.getIntExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);

					// A missing position extra reads as 0, which moves the slider to the start.
					activity.seekBar.setProgress(newValue);
					final String position =
						TimeFormatter.format(newValue);
					activity.setCurrentTime(position);
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".
					equals(action)) {
				String nowPlayingText = intent.getStringExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
				// An empty text becomes the no-track string. A real text is blanked instead when
				// the service has stopped and the title is not already the no-track string,
				// matching the Stopped case above.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if(activity.audioService!=null &&
						activity.audioService.getState()==
						PlayerState.Stopped &&
						activity.statusText!=null &&
						!activity.statusText.equals(
								activity.getString(R.string.no_track))) {
					nowPlayingText = "";
				}
				activity.setTrackTitle(nowPlayingText);
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".
					equals(action)) {
				// Nothing to do when the track changes.
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
				// Show the error message as the status text.
				final String statusString = intent.getStringExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
				if(statusString!=null) {
					activity.setTrackTitle(statusString);
				}
			}
		}
	}

	/** Returns the player state with the given name, or null if there is none. */
	private static PlayerState parseState(String name) {
		// Checked first because Enum.valueOf throws NullPointerException for a null name, which
		// the catch below would not handle.
		if (name == null) {
			return null;
		}
		try {
			return PlayerState.valueOf(name);
		} catch (IllegalArgumentException iae) {
			return null;
		}
	}
}
