/*
 * Turns the audio service's playback broadcasts into updates on the activity's controls: the title
 * text, the play and pause buttons, the seek bar, the current-time label with its blink animation,
 * and the list rows. Every action is ignored unless the activity's playlist is the one the service
 * currently holds, so broadcasts about another list leave this screen alone. The handler reads and
 * writes the activity's package-private fields directly, and any of them may be null between
 * onStop and the next onStart, so each is checked before use.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio115310$AudioServiceReceiver extends BroadcastReceiver {

	/**
	 * Fixed at construction; the activity creates a new receiver in each onStart and drops it in
	 * onStop.
	 */
	final Audio115310 activity;
	
	public Audio115310$AudioServiceReceiver(Audio115310 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// isPlayingPlaylist is false while the service is unbound or holds a different playlist,
		// so every action below is dropped in those cases.
		if (activity.isPlayingPlaylist()) {
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
				String extra = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
				intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
				// The state travels as an enum name string; Enum.valueOf throws
				// IllegalArgumentException for a name PlayerState lacks and NullPointerException
				// when the extra is missing.
				PlayerState state = PlayerState.valueOf(extra);
				switch (state) {
					// Preparing shows the pause button, stops any blink and makes the time label
					// visible again, then resets progress to the start of the track.
					case Preparing:
						if (activity.audioService != null)
							  activity.setTrackTitle(activity.audioService.getNowPlayingText());
						activity.updatePlayPauseButtons(true);						
						if (activity.progressAnimator != null && activity.timeCurrent != null) {
							activity.progressAnimator.stop();
							activity.timeCurrent.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null)
							  activity.seekBar.setProgress(0);
							// Only the setProgress call above depends on the seek bar; the time
							// label is reset to 0:00 either way.
							activity.setCurrentTime("0:00");
						break;
					case Playing:
						activity.syncSeekBar();
						activity.updatePlayPauseButtons(true);						
						if (activity.progressAnimator != null && activity.timeCurrent != null) {
							activity.progressAnimator.stop();
							activity.timeCurrent.setVisibility(View.VISIBLE);
						}
						break;
					// A pause starts the blink of the current-time label; Preparing, Playing and
					// Stopped each stop it and force the label visible.
					case Paused:
						activity.updatePlayPauseButtons(false);						
						if (activity.progressAnimator != null)
							activity.progressAnimator.start();
						break;
					case Stopped:
						// onStop clears seekBar, so it is looked up again here before being reset.
						if (activity.seekBar == null)
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						if (activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);						
						if (activity.progressAnimator != null && activity.timeCurrent != null) {
							activity.progressAnimator.stop();
							activity.timeCurrent.setVisibility(View.VISIBLE);
						}
						// A stop blanks the title unless it shows the no-track placeholder, so
						// that placeholder stays on screen.
						if (activity.statusText != null && ! activity.statusText.equals(activity.getString(R.string.no_track)))
							activity.setTrackTitle("");
						break;
					default:
						break;
				}
				// Rows are redrawn after every state change so the list can reflect the new state
				// of the current track.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// The same position value moves the seek bar and is formatted for the label,
					// for example 0:00 at the start of a track.
					int seekPosition = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(seekPosition);
					activity.setCurrentTime(TimeFormatter.format(seekPosition));
				}
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String trackTitle = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
				// A missing or empty text shows the no-track placeholder; real text that arrives
				// while the service is stopped is blanked, unless the placeholder is currently
				// shown.
				if (trackTitle == null || trackTitle.length() == 0)
					  trackTitle = activity.getString(R.string.no_track);
				else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped) {
					if (activity.statusText != null && ! activity.statusText.equals(activity.getString(R.string.no_track)))
						trackTitle = "";
				}
				activity.setTrackTitle(trackTitle);
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)) {
			}
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
				String msg = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
				// An error with no message leaves the current title unchanged.
				if (msg != null) {
					activity.setTrackTitle(msg);
				}
			}
		}
	}
}
