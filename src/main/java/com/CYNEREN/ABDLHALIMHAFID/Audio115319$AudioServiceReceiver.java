/*
 * Turns broadcasts from the playback service into updates of the owning Audio115319 screen, and
 * does so only while that screen's playlist is the one the service is playing. A state change
 * switches the play/pause buttons, the seek bar, the blinking clock and the caption, then
 * refreshes the list. Position, caption and error broadcasts each update one part of the screen.
 * All state it touches lives in fields of the activity, such as seekBar, clockTicker,
 * timeCurrentView and statusText.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Receives and handles broadcasts from the <code>AudioService</code> player.
 * <p>
 * Updates progress bar, and changes button icons depending on current player
 * state.
 * </p>
 */
public class Audio115319$AudioServiceReceiver extends BroadcastReceiver {

	/** The activity that created and owns this receiver. */
	final Audio115319 activity;

	/**
	 * Class that processes broadcast notifications for registered events.
	 * 
	 * @param aActivity
	 *            Activity that this receiver updates.
	 */
	public Audio115319$AudioServiceReceiver(Audio115319 aActivity) {
		activity = aActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Only react while the player runs the playlist shown in the activity.
		if (activity.isPlayingPlaylist()) {
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED"
					.equals(action)) {
				String stateName = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
				intent.getIntExtra(
						"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
						0);

				// The STATE extra must hold the exact name of a PlayerState constant; a missing or
				// unknown name makes valueOf throw.
				PlayerState state = PlayerState.valueOf(stateName);
				switch (state) {
				case Preparing: {
					if (activity.audioService != null) {
						activity.setTrackTitleText(activity.audioService
								.getNowPlayingText());
					}

					activity.updatePlayPauseButtons(true);

					// Stopping the ticker and forcing the label visible means a blink started
					// while paused cannot leave the time hidden.
					if (activity.clockTicker != null
							&& activity.timeCurrentView != null) {
						activity.clockTicker.stop();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTimeText("0:00");
					break;
				}
				case Stopped: {
					// The activity's onStop sets seekBar to null, so it is looked up again here
					// before being reset.
					if (activity.seekBar == null) {
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTimeText("0:00");

					activity.updatePlayPauseButtons(false);

					if (activity.clockTicker != null
							&& activity.timeCurrentView != null) {
						activity.clockTicker.stop();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}

					// Clear the caption unless it is the "no track" text.
					if (activity.statusText != null
							&& !activity.statusText.equals(activity
									.getString(R.string.no_track))) {
						activity.setTrackTitleText("");
					}
					break;
				}
				case Playing: {
					// Reads duration and position from the service again and, while playing,
					// schedules the next seek bar tick.
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					if (activity.clockTicker != null
							&& activity.timeCurrentView != null) {
						activity.clockTicker.stop();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}
					break;
				}
				case Paused: {
					activity.updatePlayPauseButtons(false);
					// Paused is the only state that starts the clock blinking; every other state
					// above stops it.
					if (activity.clockTicker != null) {
						activity.clockTicker.start();
					}
					break;
				}
				default:
					break;
				}

				// Cause list to update "now playing" icons.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				// Runs for every state, including ones the switch ignores, so the list's row icons
				// follow the player.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// When seekBar is null, the time text is not updated either.
				if (activity.seekBar != null) {
					final int newPosition = intent
							.getIntExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION",
									0);

					activity.seekBar.setProgress(newPosition);
					activity.setCurrentTimeText(TimeFormatter.format(
							newPosition));
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String caption = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
				// A null or empty caption falls back to the "no track" text.
				if (caption == null || caption.length() == 0) {
					caption = activity.getString(
							R.string.no_track);
				} else {
					// This matches the Stopped case: while stopped, a new caption is blanked
					// unless "no track" is already shown.
					if (activity.audioService != null
							&& activity.audioService.getState() == PlayerState.Stopped) {
						if (activity.statusText != null) {
							if (!activity.statusText
									.equals(activity
											.getString(R.string.no_track))) {
								caption = "";
							}
						}
					}
				}

				activity.setTrackTitleText(caption);
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED"
					.equals(action)) {
				// Track changes need no handling here.
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR"
					.equals(action)) {
				final String errorMessage = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
				// A broadcast with no message leaves the caption unchanged.
				if (errorMessage != null) {
					activity.setTrackTitleText(errorMessage);
				}
			}
		}
	}
}
