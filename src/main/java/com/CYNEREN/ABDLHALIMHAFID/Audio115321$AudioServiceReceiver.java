/*
 * Turns player broadcasts into updates of the owning activity's playback controls. A broadcast is
 * ignored unless the activity's playlist is the one the bound audio service holds. State changes
 * switch the play and pause buttons, seek bar, time label and blinking animator, then redraw the
 * list. Position changes move the seek bar and time label, now-playing text changes set the title,
 * and error broadcasts show their message as the title. The activity registers it in onStart and
 * unregisters it in onStop.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Listens for AudioService broadcasts.
 */
public class Audio115321$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Activity whose views and service fields the handler reads and writes; the constructor sets
     * it once.
     */
    final Audio115321 activity;
    
    public Audio115321$AudioServiceReceiver(Audio115321 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        // Drops broadcasts while the service plays some other playlist or is unbound, errors
        // included, so the controls only follow the service while it plays this playlist.
        if ( ! activity.isPlayingTrack()) {
            return;
        }
        
        if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
            String stateExtra = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
            intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
            
            // valueOf throws for a null or unknown name, so a STATE_CHANGED sender has to include
            // a PlayerState name.
            PlayerState state = PlayerState.valueOf(stateExtra);

            switch (state) {
            // Preparing resets the display to 0:00 and shows pause. Stopping the animator and
            // making the time visible ends any blinking left over from a pause.
            case Preparing:
            	if (activity.audioService != null) {
            		activity.setTrackTitle(activity.audioService.getNowPlayingText());
            	}
                activity.updatePlayButtons(true);
                if (activity.progressAnimator != null &&
                      activity.currentTimeView != null) {
                    activity.progressAnimator.stop();
                    activity.currentTimeView.setVisibility(View.VISIBLE);
                }
                if (activity.seekBar != null) {
                	activity.seekBar.setProgress(0);
                }
                activity.setCurrentTime("0:00");
                
                break;
            // Paused shows play and starts blinking the current time.
            case Paused:
                activity.updatePlayButtons(false);
                if (activity.progressAnimator != null) {
                    activity.progressAnimator.start();
                }
                break;
            case Playing:
            	Audio115321.tracePlayback();
                activity.updatePlaybackUi();
                activity.updatePlayButtons(true);
                if (activity.progressAnimator != null &&
                      activity.currentTimeView != null) {
                    activity.progressAnimator.stop();
                    activity.currentTimeView.setVisibility(View.VISIBLE);
                }
                break;
            // Stopped looks the seek bar up again because onStop clears it. It resets the time to
            // 0:00 and blanks the title unless the title already reads the no-track string.
            case Stopped:
                if (activity.seekBar == null) {
                	activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                }
                if (activity.seekBar != null) {
                	activity.seekBar.setProgress(0);
                }
                activity.setCurrentTime("0:00");
                activity.updatePlayButtons(false);
                if (activity.progressAnimator != null &&
                      activity.currentTimeView != null) {
                    activity.progressAnimator.stop();
                    activity.currentTimeView.setVisibility(View.VISIBLE);
                }
                if (activity.statusText != null && ! activity.statusText.equals(activity.getString(R.string.no_track))) {
                	activity.setTrackTitle("");
                }
                break;
            default:
                break;
            }
            
            // Redraws the rows so they reflect the new player state.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            
        } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
        	if (activity.seekBar != null) {
        		// Uses the same scale as the seek bar maximum, which updatePlaybackUi sets from
        		// getDuration; TimeFormatter turns the value into the label text.
        		int seekPositionExtra = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
        		activity.seekBar.setProgress(seekPositionExtra);
        		activity.setCurrentTime(TimeFormatter.format(seekPositionExtra));
        	} else {
                Audio115321.tracePosition();
        	}
        } else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        	Audio115321.traceNowPlaying();
        	String nowPlayingTextExtra = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
     	 
        	// An empty or missing text becomes the no-track string. A non-empty text that arrives
        	// while the service is stopped is blanked, unless the title already shows no-track,
        	// matching the Stopped case.
        	if (nowPlayingTextExtra == null || nowPlayingTextExtra.length() == 0) {
    	        nowPlayingTextExtra = activity.getString(R.string.no_track);
    		} else if (activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped) {
    	        if (activity.statusText != null && ! activity.statusText.equals(activity.getString(R.string.no_track))) {
    	        	nowPlayingTextExtra = "";
    	        }
    		}
       	 	activity.setTrackTitle(nowPlayingTextExtra);
       	 	
        } else if (! "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)
        		&& "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
            // Only ERROR reaches this branch, because TRACK_CHANGED matches no branch and changes
            // nothing. A null message leaves the title as it is.
            String errorMessageExtra = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
            if (errorMessageExtra != null) {
            	activity.setTrackTitle(errorMessageExtra);
            }
        }
    }
}
