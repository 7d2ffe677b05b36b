/*
 * Passes the audio service's broadcasts on to the activity's player controls, and acts only while
 * the service holds the activity's own playlist. A state change sets the play/pause buttons, the
 * seek bar, the time label and the blinking time indicator, then redraws the list. A position
 * change moves the seek bar and the time label. Now-playing text and error broadcasts replace the
 * track title. The receiver reads and writes the activity's package-private fields directly, and
 * the activity registers it in onStart and unregisters it in onStop.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio115878$AudioServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose views and fields this receiver updates; set once by the constructor.
	 */
	final Audio115878 activity;

	public Audio115878$AudioServiceReceiver(final Audio115878 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		// Broadcasts about any other playlist are ignored, so playback started from another screen
		// never moves these controls.
		if (activity.isPlayingPlaylist()) {
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
				final String stateString = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
				final int type = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold the exact name of a PlayerState constant; valueOf
				// throws for a null or unknown name.
				switch (PlayerState.valueOf(stateString)) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					// Preparing counts as active, so the pause button shows while the track
					// buffers; the indicator is stopped so the time label stays visible and does
					// not blink.
					activity.updatePlayPauseButtons(true);
					if (activity.currentTimeView != null && activity.progressIndicator != null) {
						activity.progressIndicator.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					break;
				case Stopped:
					if (activity.seekBar == null) {
						// The seek bar reference may have been cleared by onStop, so it is looked
						// up again before being reset.
						activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTime("0:00");
					activity.updatePlayPauseButtons(false);
					if (activity.currentTimeView != null && activity.progressIndicator != null) {
						activity.progressIndicator.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					// The title is cleared only when it is not already the no-track text.
					if (activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					if (activity.currentTimeView != null && activity.progressIndicator != null) {
						activity.progressIndicator.stop();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
				case Paused:
					activity.updatePlayPauseButtons(false);
					// In the paused state the progress indicator blinks the current time; every
					// other handled state stops it.
					if (activity.progressIndicator != null) {
						activity.progressIndicator.start();
					}
					break;
				default:
					break;
				}
				// Every state change redraws the list so the rows can show the new state of the
				// current track.
				final BaseAdapter listAdapter = (BaseAdapter)activity.getListAdapter();
				if (listAdapter != null) {
					listAdapter.notifyDataSetChanged();
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// The position goes to the seek bar unchanged and, formatted by TimeFormatter,
					// to the current time label; without a seek bar nothing is updated.
					final int seekPosition = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					activity.setCurrentTime(TimeFormatter.format(seekPosition));
				}
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to update for a track change.
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
				// Missing or empty text falls back to the no-track string; other text is blanked
				// when the service is stopped and the title shows something other than the
				// no-track text.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else if (activity.audioService != null) {
					final PlayerState state = activity.audioService.getState();
					if (state == PlayerState.Stopped) {
						if (activity.statusText != null) {
							if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
								text = "";
							}
						}
					}
				}
				activity.setTrackTitle(text);
			} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
				// An error broadcast without a message leaves the title as it is.
				if (message != null) {
					activity.setTrackTitle(message);
				}
			}
		}
	}
}
