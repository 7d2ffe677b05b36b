/*
 * Turns the audio service's broadcasts into updates of the activity's player controls. The
 * activity creates it with itself in onStart and unregisters it in onStop. onReceive reads the
 * action and applies a state change, a new seek position, a new now-playing text or an error
 * message, but only while the service plays this activity's playlist. State changes also redraw
 * the list rows.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115621$AudioServiceReceiver extends BroadcastReceiver {
    final Audio115621 activity;

    public Audio115621$AudioServiceReceiver(Audio115621 audio115621) {
        this.activity = audio115621;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts about another playlist are ignored entirely, so the title and seek bar keep
        // showing this playlist's last state.
        if (activity.isPlayingPlaylist()) {
            if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
                intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                // The state extra must hold the name of a PlayerState constant, since valueOf
                // throws for an unknown name. Preparing resets the time to 0:00 and takes the
                // title from the service. Paused starts the current time blinking, and each other
                // named state stops it.
                switch (PlayerState.valueOf(state)) {
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        Audio115621.showPlayingState(activity, true);
                        Audio115621.stopTimeBlinking(activity);
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTimeText("0:00");
                        break;
                    case Stopped:
                        Audio115621.resetSeekBar(activity);
                        Audio115621.showPlayingState(activity, false);
                        Audio115621.stopTimeBlinking(activity);
                        // The title is cleared only when it isn't the no-track text, so that text
                        // stays visible after a stop.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        activity.updateSeekBar();
                        Audio115621.showPlayingState(activity, true);
                        Audio115621.stopTimeBlinking(activity);
                        break;
                    case Paused:
                        Audio115621.showPlayingState(activity, false);
                        Audio115621.startTimeBlinking(activity);
                        break;
                    default:
                        break;
                }
                // Runs after every state change, including states the switch ignores.
                BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // A missing extra moves the bar to 0 and shows the formatted 0.
                    int intExtra2 = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(intExtra2);
                    activity.setCurrentTimeText(TimeFormatter.format(intExtra2));
                }
            } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String stringExtra = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
                // An empty or missing text shows the no-track text. A non-empty text is blanked
                // while the service is stopped, unless the title already is the no-track text.
                if (stringExtra == null || stringExtra.length() == 0) {
                    stringExtra = activity.getString(R.string.no_track);
                } else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
                        && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    stringExtra = "";
                }
                activity.setTrackTitle(stringExtra);
            } else if (!"com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)
                    && "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
                // Only the error action reaches here, because it already differs from the
                // track-change action. A missing message leaves the title as it is.
                action = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
                if (action != null) {
                    activity.setTrackTitle(action);
                }
            }
        }
    }
}
