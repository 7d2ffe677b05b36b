/*
 * Updates an activity's playback controls from the audio service's broadcasts, but only while the
 * service is playing that activity's playlist. A state change sets the title, the play and pause
 * buttons, the seek bar and the blinking of the current time, then redraws the list. A position
 * change moves the seek bar and the time, and a now-playing text or an error sets the title. It
 * reads and writes the activity's package-visible fields audioService, seekBar and statusText
 * directly.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115874$AudioServiceReceiver extends
        BroadcastReceiver {

    /**
     * onReceive uses the activity without a null check, so the constructor must be given a
     * non-null one.
     */
    final Audio115874 activity;

    public Audio115874$AudioServiceReceiver(
            Audio115874 p) {
        super();
        this.activity = p;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // isPlayingPlaylist is false while the service is unbound or the playlist is not loaded
        // yet. Every broadcast that arrives then is dropped, errors included.
        boolean playlistActive = this.activity.isPlayingPlaylist();
        if (!playlistActive) {
            // The service is not playing this activity's playlist.
            return;
        }
        if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
            // This is the state after the service executes the
            // action.
            String stateExtra = intent
                    .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
            int playerTypeExtra = intent.getIntExtra(
                    "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE",
                    0);
            // Enum.valueOf throws NullPointerException when the state extra is missing, and
            // IllegalArgumentException when it names no PlayerState constant.
            PlayerState state = PlayerState.valueOf(stateExtra);
            switch (state) {
            // A new track is starting, so its text is taken from the service, pause is shown, and
            // progress is reset to zero before any position broadcast arrives.
            case Preparing:                    
                if (this.activity.audioService != null) {
                    this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                }
                this.activity.updatePlayPauseButtons(true);
                this.activity.stopTimeBlinking();
                if (this.activity.seekBar != null) {
                    this.activity.seekBar.setProgress(0);
                }
                this.activity.setCurrentTimeText("0:00");
                break;
            case Stopped:
                this.activity.resetSeekBar();
                this.activity.updatePlayPauseButtons(false);
                this.activity.stopTimeBlinking();
                // The title is blanked only when it shows something other than the no_track text,
                // so the default text survives a stop.
                if (this.activity.statusText != null
                        && !this.activity.statusText
                                .equals(this.activity.getString(R.string.no_track))) {
                    // Let the next now playing text set the title.
                    this.activity.setTrackTitle("");
                }
                break;
            case Playing:
                this.activity.updateSeekBar();
                this.activity.updatePlayPauseButtons(true);
                this.activity.stopTimeBlinking();
                break;
            // In this switch, Paused is the only state that starts the blinking of the current
            // time; Preparing, Playing and Stopped stop it.
            case Paused:
                this.activity.updatePlayPauseButtons(false);
                this.activity.startTimeBlinking();
                break;
            default:
                break;
            }
            // Each state change, including unlisted states, redraws the rows so that the list's
            // view of the current track follows the service.
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
            if (this.activity.seekBar != null) {
                // The position goes straight into the seek bar, whose maximum updateSeekBar sets
                // from the service's duration, so both use one unit.
                int absolutePosition = intent.getIntExtra(
                        "com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
                this.activity.seekBar.setProgress(absolutePosition);
                this.activity.setCurrentTimeText(TimeFormatter
                        .format(absolutePosition));
            }
            return;
        }
        if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String artistAndTitle = intent
                    .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
            // Empty or null text forces the no_track default. A stopped service with a title other
            // than no_track blanks the title, matching the Stopped branch above.
            if (artistAndTitle == null || artistAndTitle.length() == 0) {
                // Force the default text
                artistAndTitle = this.activity.getString(R.string.no_track);
            } else if (this.activity.audioService != null
                    && this.activity.audioService.getState() == PlayerState.Stopped
                    && this.activity.statusText != null
                    && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                artistAndTitle = "";
            }
            this.activity.setTrackTitle(artistAndTitle);
        } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)) {
            return;
        } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
            // Show the error from the service
            String message = intent
                    .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
            // A missing message leaves the current title in place.
            if (message != null) {
                this.activity.setTrackTitle(message);
            }
        }
    }
}
