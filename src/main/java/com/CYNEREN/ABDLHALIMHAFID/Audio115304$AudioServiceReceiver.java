/*
 * Turns AudioService broadcasts into updates of the activity's track title, seek bar, time labels
 * and play/pause buttons. Every broadcast is dropped unless the activity's playlist is the one the
 * service is playing, so a service busy with another list leaves this screen alone. STATE_CHANGED
 * switches on the PlayerState name carried in the STATE extra and then redraws the list.
 * POSITION_CHANGED moves the seek bar and current time, NOW_PLAYING_TEXT_CHANGED sets the title,
 * and ERROR shows its message as the title. It works directly on the activity's package-private
 * fields, any of which may still be null before views are found or the service is bound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.view.View;

public class Audio115304$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * Activity whose fields and methods every branch reads and updates.
	 */
	final Audio115304 activity;

	public Audio115304$AudioServiceReceiver(Audio115304 activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (this.activity.isPlayingPlaylist()) {
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED"
					.equals(action)) {
				String state = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
				int playerType = intent
						.getIntExtra(
								"com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
				// PlayerState.valueOf needs the STATE extra to hold an exact constant name; a
				// missing extra or an unknown name makes it throw out of onReceive.
				switch (PlayerState.valueOf(state)) {
				// Preparing shows the service's now-playing text, switches the buttons to the
				// playing layout and resets progress to zero before any position arrives.
				case Preparing:
					if (this.activity.audioService != null) {
						String title = this.activity.audioService
								.getNowPlayingText();
						this.activity.setTrackTitle(title);
					}

					this.activity.updatePlayPauseButtons(true);
					if (this.activity.progressIndicator != null) {
						if (this.activity.timeCurrentView != null) {
							// The blink is stopped and the label made visible together, so the
							// time is shown steadily rather than left in a blinking cycle.
							this.activity.progressIndicator.stop();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					}

					if (this.activity.seekBar != null)
						this.activity.seekBar.setProgress(0);
					this.activity.setTimeCurrent("0:00");
					break;
				case Playing:
					// updateSeekBar re-reads duration and position from the service and schedules
					// the periodic updater while playing.
					this.activity.updateSeekBar();
					this.activity.updatePlayPauseButtons(true);
					if (this.activity.progressIndicator != null)
						if (this.activity.timeCurrentView != null) {
							this.activity.progressIndicator.stop();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					break;
				case Stopped:
					// onStop clears the seek bar reference, so it is looked up again here before
					// being reset.
					if (this.activity.seekBar == null) {
						this.activity.seekBar = ((SeekBar) this.activity
								.findViewById(R.id.seekbar));
					}
					if (this.activity.seekBar != null)
						this.activity.seekBar.setProgress(0);
					this.activity.setTimeCurrent("0:00");
					this.activity.updatePlayPauseButtons(false);
					if ((this.activity.progressIndicator != null)
							&& (this.activity.timeCurrentView != null)) {
						this.activity.progressIndicator.stop();
						this.activity.timeCurrentView.setVisibility(View.VISIBLE);
					}

					// The title is blanked after a stop, unless it already shows the no-track
					// text, which is then kept.
					if ((this.activity.statusText != null)
							&& (!this.activity.statusText.equals(this.activity
									.getString(R.string.no_track)))) {
						this.activity.setTrackTitle("");
					}
					break;
				case Paused:
					this.activity.updatePlayPauseButtons(false);
					if (this.activity.progressIndicator != null) {
						// Paused starts the time label blinking; the Preparing, Playing and
						// Stopped cases stop it again.
						this.activity.progressIndicator.start();
					}
					break;
				default:
					break;
				}

				// Rows are drawn from the playlist's state, so the list is redrawn after any state
				// change.
				BaseAdapter adapter = (BaseAdapter) this.activity
						.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED"
					.equals(action)) {
				// Without a seek bar the position update is dropped, including the current-time
				// label.
				if (this.activity.seekBar != null) {
					int seekPosition = intent
							.getIntExtra(
									"com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION",
									0);
					this.activity.seekBar.setProgress(seekPosition);

					String current = TimeFormatter.format(seekPosition);
					this.activity.setTimeCurrent(current);
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String nowPlayingText = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");

				// A non-empty text is blanked while the service is stopped and the title is not
				// the no-track text; an empty or missing text becomes the no-track text.
				if ((nowPlayingText != null) && (nowPlayingText.length() != 0)) {
					if ((this.activity.audioService != null)
							&& (this.activity.audioService.getState() == PlayerState.Stopped)
							&& (this.activity.statusText != null)
							&& (!this.activity.statusText
									.equals(this.activity.getString(R.string.no_track))))
					{
						nowPlayingText = "";
					}
				} else {
					nowPlayingText = this.activity
							.getString(R.string.no_track);
				}
				this.activity.setTrackTitle(nowPlayingText);
			} else if (!"com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED"
					.equals(action)
					&& "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
				// Only ERROR reaches this branch; TRACK_CHANGED is registered but changes nothing,
				// and an error without a message leaves the title as it is.
				String errorMsg = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
				if (errorMsg != null)
					this.activity.setTrackTitle(errorMsg);
			}
		}
	}
}
