/*
 * Turns audio service broadcasts into updates of the activity's controls: the play and pause
 * buttons, seek bar, current-time text, blinking ticker and track title. The receiver keeps the
 * activity it was built with and reads and writes that activity's package-visible view and service
 * fields directly. A broadcast is handled only when the activity's playlist is the one the service
 * holds, so this list never shows progress for another list. onStart() registers it for five
 * actions and onStop() unregisters it, so it receives nothing while the activity is stopped.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Receives notification from AudioService of player state changes, position changes,
 * now-playing text changes and playback errors
 */
class Audio115636$AudioServiceReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose fields and methods each branch below uses; set once by the constructor.
	 */
	final Audio115636 activity;
	
    public Audio115636$AudioServiceReceiver(Audio115636 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        String action = receivedIntent.getAction();

        // isPlayingThisPlaylist() is false when the service is not bound or holds another
        // playlist, and then the broadcast is dropped whatever its action.
        if (activity.isPlayingThisPlaylist())
        {
            if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals(action))
            {
                // The state arrives as an enum constant name. A missing extra gives null, and
                // valueOf throws for null or for a name that is not a PlayerState.
                final String playerStateName = receivedIntent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.STATE");
                final int    playerType      = receivedIntent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0);

                PlayerState playerState = PlayerState.valueOf(playerStateName);
                
                switch (playerState)
                {
                    // Preparing shows the new title at once, keeps the pause button up and stops
                    // any blinking, so the time text is steady while the track loads.
                    case Preparing:
                    {
        				// Show the title of the track that is being prepared
    					if (activity.audioService != null)
    					{
    						activity.showTrackTitle(activity.audioService.getNowPlayingText());
    					}
    					
        				activity.updatePlayPauseButtons(true);

                        // Stopping the ticker is paired with forcing the time view visible, the
                        // same two steps stopBlinking() performs.
                        if (activity.progressTicker != null && activity.timeCurrentView != null)
                        {
                        	activity.progressTicker.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }

                        // Reset the progress seekbar for the new track
                        if (activity.seekBar != null)
                        {
                            activity.seekBar.setProgress(0);
                        }

                        activity.showCurrentTime("0:00");
                        break;
                    }

                    // Stopped puts the bar and time back to zero, brings back the play button and
                    // stops blinking.
                    case Stopped:
                    {
                    	// Reset the progress seekbar
        				if (activity.seekBar == null)
        				{
        					// onStop() clears the seekBar field, so it may be null here and is
        					// looked up again before the reset.
        					activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
        				}
        				
                        if (activity.seekBar != null)
                        {
                            activity.seekBar.setProgress(0);
                        }
                        
                        activity.showCurrentTime("0:00");

        				activity.updatePlayPauseButtons(false);

                        if (activity.progressTicker != null && activity.timeCurrentView != null)
                        {
                        	activity.progressTicker.stop();
                            activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }

                        // The title is blanked after a stop unless it already shows the no-track
                        // text, which is then left on screen.
                        if (activity.statusText != null && activity.statusText.equals(activity.getString(R.string.no_track)) == false)
                        {
                            activity.showTrackTitle("");
                        }
                        
                       	break;
                    }
                    
                    // Playing rereads duration and position through updateSeekBar(), which also
                    // posts the position updater one second later.
                    case Playing:
                    {
                    	Audio115636.shouldUpdateSeekBar();
                    	activity.updateSeekBar();
                    	
        				activity.updatePlayPauseButtons(true);

        				if (activity.progressTicker != null && activity.timeCurrentView != null)
                        {
                        	activity.progressTicker.stop();
                        	activity.timeCurrentView.setVisibility(View.VISIBLE);
                        }
                        
                       	break;
                    }
                    	
                    // Paused swaps to the play button and starts the ticker; the time view's
                    // visibility is left to the ticker.
                    case Paused:
                    {
        				activity.updatePlayPauseButtons(false);

        				if (activity.progressTicker != null)
                        {
        					activity.progressTicker.start();
                        }
                        
                    	break;
                    }

                    default:
                    {
                    	break;
                    }
                }

                // After any state change the rows are redrawn so they match the new player state.
                BaseAdapter baseAdapter = (BaseAdapter)activity.getListAdapter();
                
                if (baseAdapter != null)
                {
                    baseAdapter.notifyDataSetChanged();
                }
            } 
            else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals(action))
            {                	
            	// Position updates need a seek bar; without one neither the bar nor the time text
            	// changes.
            	if (activity.seekBar != null)
                {
                	// Update the current progress SeekBar
                	int seekPosition = receivedIntent.getIntExtra("com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0);
                    // The position defaults to 0 when the extra is missing; it is used both as bar
                    // progress and as formatted time, so it shares the unit of the duration
                    // updateSeekBar() sets as the bar's maximum.
                    activity.seekBar.setProgress(seekPosition);
                    
                    // Update the current play position
                    activity.showCurrentTime(Audio115636.formatTime(seekPosition));
                }
                else
                {
                	Audio115636.isDebugLogging();
                }
            }
            else if ("com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                Audio115636.shouldShowNowPlayingText();

                String nowPlayingText = receivedIntent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
                
	            // Example: a null or empty text shows the no-track string; a real title while the
	            // service is Stopped becomes "", unless the view already shows the no-track
	            // string, in which case the title is shown as sent.
	            if (nowPlayingText == null || nowPlayingText.length() == 0)
	            {
	            	nowPlayingText = activity.getString(R.string.no_track);
	            }
	            else if (activity.audioService != null &&
	             		 activity.audioService.getState() == PlayerState.Stopped)
	            {
            		if (activity.statusText != null && activity.statusText.equals(activity.getString(R.string.no_track)) == false)
            		{
	            		// Clear the title while playback is stopped
	            		nowPlayingText = "";
            		}
	            }

	        	activity.showTrackTitle(nowPlayingText);
            }
            else if (!"com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals(action)
                    && "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals(action))
            {   
                // Only the ERROR action reaches this branch; its message replaces the title, and a
                // missing message leaves the title as it was.
                String errorText = receivedIntent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");

                if (errorText != null)
                {
                	activity.showTrackTitle(errorText);
                }
            }
        }
    }
}
