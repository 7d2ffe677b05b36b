package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Handles the AudioService broadcasts.
 */

public class Audio115316$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio115316 activity;
	
	public Audio115316$AudioServiceReceiver(Audio115316 activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Returns the player state with the given name, or null if there is none.
	 */
	private static PlayerState parsePlayerState(String name)
	{
		// Null for a missing extra or for a name that matches no PlayerState constant.
		if (name == null)
		{
			return null;
		}
		try
		{
			return PlayerState.valueOf(name);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
	
    /**
     * Process the AudioService intent.
     * @param context The context that received the intent.
     * @param intent The broadcast intent.
     */
    @Override public void onReceive(Context context, Intent intent)
    {
		String action = intent.getAction();
		
    	// Every broadcast is ignored unless the service plays the activity's playlist.
    	if (this.activity.isPlayingPlaylist())
    	{
			// Stream state changed?
			if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action))
			{
				String state = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
				int playerType = intent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);
				
				PlayerState playerState = parsePlayerState(state);
				// An unknown state ends handling before the list refresh at the end.
				if (playerState == null)
				{
					return;
				}
				
				switch (playerState)
				{
					case Preparing:
	                {
	            		if (this.activity.audioService != null)
	            		{
	            			this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
	            		}
	            		
	            		// Update the play-pause buttons.
	            		Audio115316.refreshPlayPauseButtons(this.activity, true);
	            		// Preparing shows the pause button, stops any pause blinking and resets
	            		// the seek display to 0:00.
	            		Audio115316.stopTimeBlinking(this.activity);
	            		
				    	// Clear the seek bar position.
		    	        if (this.activity.seekBar != null)
		    	        {
		    	        	this.activity.seekBar.setProgress(0);
		    	        }
		    	        this.activity.setCurrentTime("0:00");
	            		break;
	                }
					
					case Stopped:
					{
						// Set the track position to the beginning.
						Audio115316.resetSeekDisplay(this.activity);

	            		// Update the play-pause buttons.
	            		Audio115316.refreshPlayPauseButtons(this.activity, false);
	            		Audio115316.stopTimeBlinking(this.activity);
	                    
	                    // Clear the status text unless it says there is no track.
	        		    if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track)))
	        		    {
	        		    	this.activity.setTrackTitle("");
	        		    }
	        		    break;
					}
					
					case Playing:
	                {
	                	Audio115316.access$3300();
	            		this.activity.updateSeekBar();
				    	
	            		// Update the play-pause buttons.
	            		Audio115316.refreshPlayPauseButtons(this.activity, true);
	            		Audio115316.stopTimeBlinking(this.activity);
		        		break;			
	                }
					
					case Paused:
	                {
	            		// Update the play-pause buttons.
	            		Audio115316.refreshPlayPauseButtons(this.activity, false);
	            		// Paused shows the play button and blinks the time.
	            		Audio115316.startTimeBlinking(this.activity);
			    	    break;
	                }
					
					default:
					{
						break;
					}					
				}

				// Update the list.
				BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			
			// Time position changed?
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action))
			{
				if (this.activity.seekBar != null)
				{
					// A missing position extra counts as 0.
					int seekPosition = intent.getIntExtra(
							"com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION",
							0);
			
					// Update the progress and time indicators.
			    	this.activity.seekBar.setProgress(seekPosition);
					this.activity.setCurrentTime(Audio115316.formatTime(seekPosition));
				}
				else
				{
					Audio115316.access$4000();
				}
			}
			
			// Now playing text changed?
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				Audio115316.access$4400();
				
				// Process the new now-playing text.
				String statusText = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
				// Empty or missing text shows no_track.
				if (statusText == null || statusText.length() == 0)
				{
					statusText = this.activity.getString(R.string.no_track);
				}
				else
				{
		    		// While stopped, new text is blanked, unless the title already shows no_track.
		    		if (this.activity.audioService != null &&								
							this.activity.audioService.getState() == PlayerState.Stopped &&
							this.activity.statusText != null &&
							!this.activity.statusText.equals(this.activity.getString(R.string.no_track)))
			    	{ 
		    			statusText = "";
			    	}
				}
				this.activity.setTrackTitle(statusText);											
			}
			
			// Current track changed?
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action))
			{
				// Nothing to do.
			}
			
			// Error?
			else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action))
			{
				// Show the error message.
				String errorMessage = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
				if (errorMessage != null)
				{
					// The error message replaces the track title; a missing message changes
					// nothing.
					this.activity.setTrackTitle(errorMessage);
				}
			}
    	}	
    }
}
