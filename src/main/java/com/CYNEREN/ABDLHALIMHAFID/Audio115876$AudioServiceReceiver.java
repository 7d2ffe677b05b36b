/*
 * Turns the audio service's broadcasts into updates of the activity's play and pause buttons, seek
 * bar, time labels and track title. The activity creates one instance in onStart and unregisters
 * it in onStop, and each receipt reads and writes the activity's package-visible fields directly.
 * A broadcast is dropped unless the service is playing the activity's own playlist, so another
 * list playing elsewhere never moves these controls.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio115876$AudioServiceReceiver extends BroadcastReceiver 
    {    	
    	/**
    	 * Set once in the constructor and read on every broadcast without a null check, so the
    	 * activity passed in must not be null.
    	 */
    	final Audio115876 activity;
        
        public Audio115876$AudioServiceReceiver(Audio115876 activity)
        {
            super();
            
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	//If the playlist is not being played, ignore the intent
			boolean ourPlaylist = activity.isPlayingPlaylist();
        	// isPlayingPlaylist needs a bound service, a playlist and a match between them, so
        	// broadcasts that arrive before the player connection completes are all dropped.
        	if (ourPlaylist) {	        	
	        	if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action)) {
	        		//The playback state changed
	        		String state = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
	        		intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
	        		// valueOf throws NullPointerException when the STATE extra is missing and
	        		// IllegalArgumentException when it names no PlayerState constant, so the
	        		// sender must put a constant's exact name.
	        		switch (PlayerState.valueOf(state)) {
	        		case Preparing:
            			//Show the pause button, hide the play button
	        			if (activity.audioService != null)
	        				activity.setTrackTitle(activity.audioService.getNowPlayingText());
            			activity.updatePlayPauseButtons(true);
            			activity.stopTimeBlinking();
            	        //Reset the track progress
            			if (activity.seekBar != null)
            				activity.seekBar.setProgress(0);
	    				// The label is reset with the bar so both read zero until the first
	    				// POSITION_CHANGED broadcast moves them.
	    				activity.setCurrentTime("0:00");
	        			break;
	        		case Stopped:
                        //Reset the track progress
            			activity.resetSeekBar();
            			//Show the play button, hide the pause button
            			activity.updatePlayPauseButtons(false);
            			activity.stopTimeBlinking();
                    	// The title is blanked only when it is not already the no-track text, so a
                    	// no-track message set by NOW_PLAYING_TEXT_CHANGED stays visible after a
                    	// stop.
                    	if (activity.statusText != null 
                    		&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    		activity.setTrackTitle("");
                    	}
                    	break;
	        		case Playing:
            	        //Update the track progress            			
            	        activity.refreshSeekBar();
            			//Show the pause button, hide the play button
            			activity.updatePlayPauseButtons(true);
            			activity.stopTimeBlinking();
	        			break;
	        		case Paused:
            			//Show the play button, hide the pause button
            			activity.updatePlayPauseButtons(false);
            			// Blinking runs only while paused; Preparing, Stopped and Playing each
            			// stop it and leave the time label visible.
            			activity.startTimeBlinking();
            			break;
            		default:
            			break;
	        		}
	        		//Fire a list refresh event
	        		BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
	            	if (adapter != null)
	            		adapter.notifyDataSetChanged();
	        	} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action)) {
	        		//Update the track progress
	        		if (activity.seekBar != null) {
		        		int position = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
		                // A missing position extra reads as 0 and resets the bar; the same value
		                // is formatted for the time label.
		                activity.seekBar.setProgress(position);
		                activity.setCurrentTime(TimeFormatter.format(position));
	        		}
	        	} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
	        		String nowPlayingText = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
	        		if (nowPlayingText == null || nowPlayingText.length() == 0)
	        			nowPlayingText = activity.getString(R.string.no_track);
	        		else {
	                	// Non-empty text is still blanked while the service is stopped, unless the
	                	// title already reads no-track, which keeps the title in step with the
	                	// Stopped branch above.
	                	if (activity.audioService != null 
	                		&& activity.audioService.getState() == PlayerState.Stopped
		                    	&& activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
		                	nowPlayingText = "";
		                }
	        		}
	        		activity.setTrackTitle(nowPlayingText);
	        	} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)) {
	            	//Nothing to do
	        	} else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action)) {
	        		String message = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
	        		// A null message leaves the current title unchanged.
	        		if (message != null)
	        			activity.setTrackTitle(message);
	        	}
        	}
        }
    }
