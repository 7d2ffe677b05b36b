/*
 * Turns playback broadcasts from the audio service into updates of the activity's controls: play
 * and pause buttons, seek bar, current and total time, the blinking time label and the track
 * title. Each broadcast is dropped unless the activity's playlist is the one the service is
 * playing, so another list's progress never shows here. State changes end by redrawing the list so
 * rows can reflect the new player state. The receiver reads and writes the activity's
 * package-private fields directly, and it is registered in onStart and unregistered in onStop.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio115311$AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * Fixed by the constructor; the activity creates a new receiver in each onStart, so one
     * instance never outlives a started period.
     */
    final Audio115311 activity;

    public Audio115311$AudioServiceReceiver( Audio115311 audio115311 )
    {
        activity = audio115311;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        String action = intent.getAction();
        
        // Gate for every action below: a service playing a different list, or no service at all,
        // leaves this screen untouched.
        if( activity.isPlayingPlaylist() )
        {
            if( "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals( action ) )
            {
                String stateString = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.STATE" );
                intent.getIntExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException when the STATE extra is absent, so senders must always put
                // a PlayerState constant name.
                PlayerState playerState = PlayerState.valueOf( stateString );
                
                switch( playerState )
                {
                // Preparing shows the pause button, stops the blink with the time left visible,
                // and resets progress to zero and the label to 0:00 before the new track's
                // duration is known.
                case Preparing:
                    if( activity.audioService != null )
                    {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }

                    activity.updatePlayPauseButtons( true );
                    
                    // Stopping the blink timer alone could leave the label in its hidden phase;
                    // forcing VISIBLE afterwards makes sure the time reads again.
                    if( activity.progressTimer != null && activity.timeCurrentView != null )
                    {
                        activity.progressTimer.stop();
                        activity.timeCurrentView.setVisibility( View.VISIBLE );
                    }
                    
                    if( activity.seekBar != null )
                    {
                        activity.seekBar.setProgress( 0 );
                    }

                    activity.setCurrentTime("0:00");
                    break;
                    
                case Stopped:
                    // onStop clears seekBar, so the view is looked up again before progress is
                    // reset.
                    if( activity.seekBar == null )
                    {
                        activity.seekBar = (SeekBar)activity.findViewById( R.id.seekbar );
                    }
                    
                    if( activity.seekBar != null )
                    {
                        activity.seekBar.setProgress( 0 );
                    }
                    
                    activity.setCurrentTime("0:00");
                    activity.updatePlayPauseButtons( false );
                    
                    if( activity.progressTimer != null && activity.timeCurrentView != null )
                    {
                        activity.progressTimer.stop();
                        activity.timeCurrentView.setVisibility( View.VISIBLE );
                    }
                    
                    // The title is blanked only when it isn't already the no-track text, so that
                    // placeholder stays on screen after a stop.
                    if( activity.statusText != null
                        && !activity.statusText.equals(activity.getString(R.string.no_track)))
                    {
                        activity.setTrackTitle( "" );
                    }
                    break;
                    
                case Playing:
                    // updateSeekBar reads duration and position from the service, reattaches the
                    // seek listener and schedules progressRunnable one second out while playing.
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons( true );

                    if( activity.progressTimer != null && activity.timeCurrentView != null )
                    {
                        activity.progressTimer.stop();
                        activity.timeCurrentView.setVisibility( View.VISIBLE );
                    }
                    
                    break;
                    
                case Paused:
                    // Paused starts the blink without forcing VISIBLE; the timer toggles the label
                    // itself until a later state stops it.
                    activity.updatePlayPauseButtons( false );

                    if( activity.progressTimer != null )
                    {
                        activity.progressTimer.start();
                    }
                    break;
                    
                default:
                    break;
                }

                // Rows draw from the playlist's state, so the list is redrawn after every state
                // change, including states handled by default.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                
                if( adapter != null )
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if( "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals( action ) )
            {
                if( activity.seekBar != null )
                {
                    // The position uses the same units as the seek bar maximum, which
                    // updateSeekBar sets from getDuration, and TimeFormatter turns the same value
                    // into the label; 0 is used when the extra is absent.
                    int position = intent.getIntExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0 );
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }
            }
            else if( "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( action ) )
            {
                String title = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT");
                
                // A missing or empty text falls back to the no-track string.
                if(title == null || title.length() == 0)
                {
                	title = activity.getString(R.string.no_track);
                }
                else if(activity.audioService != null)
            	{
                	PlayerState state = activity.audioService.getState();
                	
            		// A stopped service with a non-placeholder title gets a blank title, matching
            		// what the Stopped branch does.
            		if(state == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
            		{
            			title = "";
            		}
            	}

                activity.setTrackTitle(title);
            }
            else if( "com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals( action ) )
            {
            }
            else if( "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals( action ) )
            {
                String message = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE" );

                // A null message leaves the current title unchanged.
                if( message != null )
                {
                    activity.setTrackTitle( message );
                }
            }
        }
    }
}
