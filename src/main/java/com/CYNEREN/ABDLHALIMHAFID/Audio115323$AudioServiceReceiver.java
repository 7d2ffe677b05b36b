/*
 * Turns the audio service's playback broadcasts into updates on the owning Audio115323 screen.
 * onReceive first checks that the bound service is playing the activity's own playlist, so
 * broadcasts about any other playlist change nothing here. A state change switches the play and
 * pause buttons, resets or refreshes the seek bar and time, starts or stops the progress animator,
 * and then redraws the list. Position, now-playing text and error broadcasts touch only the seek
 * bar, the time or the title. The activity registers this receiver in onStart and unregisters it
 * in onStop.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio115323$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose views, fields and service every branch reads and writes; it is set once by
     * the constructor.
     */
    final Audio115323 activity;

    public Audio115323$AudioServiceReceiver(Audio115323 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Every action is dropped unless the service holds a playlist that isSamePlaylist matches
        // with the activity's; with no service bound this is false too.
        if (activity.isServicePlayingPlaylist()) {
            if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
                intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
                // Enum valueOf throws for a name that is not a PlayerState constant and for a
                // missing extra, so each state broadcast must carry a valid state name.
                PlayerState playerState = PlayerState.valueOf(stateString);

                switch (playerState) {
                    default:
                        break;

                    // Preparing a new track takes the title from the service, shows the pause
                    // button, stops the animator and puts the seek bar and time back to zero.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }

                        activity.updatePlayPauseButtons(true);

                        // The animator is stopped and the time view then set visible, so the time
                        // stays shown whatever visibility the animator last left it in.
                        if (activity.progressAnimator != null && activity.currentTimeView != null) {
                            activity.progressAnimator.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setCurrentTime("0:00");
                        break;

                    case Playing:
                        // updateSeekBar reloads duration and position from the service and
                        // schedules the progress updater while it plays.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);

                        if (activity.progressAnimator != null && activity.currentTimeView != null) {
                            activity.progressAnimator.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        break;

                    // Paused shows the play button and starts the animator, which keeps running
                    // until a Preparing, Playing or Stopped broadcast stops it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);

                        if (activity.progressAnimator != null) {
                            activity.progressAnimator.start();
                        }

                        break;

                    case Stopped:
                        // onStop sets seekBar to null, so it is looked up again here and the reset
                        // to zero still reaches the view.
                        if (activity.seekBar == null) {
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                        }

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }

                        activity.setCurrentTime("0:00");
                        activity.updatePlayPauseButtons(false);

                        if (activity.progressAnimator != null && activity.currentTimeView != null) {
                            activity.progressAnimator.stop();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        // The title is cleared on stop unless it already shows the no-track text;
                        // a null statusText leaves the title as it is.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }

                        break;
                }

                // Each state change redraws the list so its rows can follow the new player state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
                // A missing position extra reads as 0, and the seek bar and time are only updated
                // while the seek bar reference is set.
                if (activity.seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            }

            else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");

                // Missing or empty text becomes the no-track string; non-empty text is cleared
                // only when the service is stopped and the title shows something other than
                // no-track; otherwise the broadcast text is shown as is.
                if (text == null || text.length() == 0) {
                    text = activity.getString(R.string.no_track);
                }

                else if (activity.audioService == null || activity.audioService.getState() != PlayerState.Stopped
                        || activity.statusText == null
                        || activity.statusText.equals(activity.getString(R.string.no_track))) {
                }

                else {
                    text = "";
                }

                activity.setTrackTitle(text);
            }

            else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)) {
            }

            else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
                // An error replaces the title with its message; an error without a message leaves
                // the title unchanged.
                String status = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");

                if (status != null) {
                    activity.setTrackTitle(status);
                }
            }
        }
    }
}
