/*
 * Turns playback broadcasts from the audio service into updates of the activity's controls: the
 * play and pause buttons, seek bar, time views, track title and list rows. Every broadcast is
 * ignored unless the service is playing the activity's own playlist, so another list playing
 * elsewhere leaves this screen untouched. The receiver reads and writes package-private fields of
 * the activity it was built with, such as seekBar, hideTimer, currentTimeView and statusText, and
 * leaves the view work to the activity's helper methods.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio115307$AudioServiceReceiver extends BroadcastReceiver {

   /**
    * The activity whose views are updated; it is set once in the constructor and never
    * null-checked, so it must not be null.
    */
   final Audio115307 activity;

   public Audio115307$AudioServiceReceiver( Audio115307 activity ) {
      this.activity = activity;
   }

   @Override
   public void onReceive( Context context, Intent intent ) {
      final String s = intent.getAction();

      // isPlaylistPlaying is false when the service is unbound, when the activity has no playlist,
      // or when the service holds a different playlist; each of those cases drops the broadcast.
      if ( activity.isPlaylistPlaying() ) {

         final BaseAdapter adapter;

         if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.STATE_CHANGED".equals( s ) ) {
            final String name = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.STATE" );
            intent.getIntExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.PLAYER_TYPE", 0 );

            // valueOf throws if the STATE extra is missing or is not the name of a PlayerState
            // constant.
            switch ( PlayerState.valueOf( name ) ) {
               case Preparing:
                  // The title is taken from the service as soon as preparing starts, without
                  // waiting for a NOW_PLAYING_TEXT_CHANGED broadcast.
                  if ( activity.audioService != null ) {
                     activity.setTrackTitle( activity.audioService.getNowPlayingText() );
                  }
                  // Show the Pause button while buffering so buffering can be cancelled.

                  activity.updatePlayPauseButtons( true );
                  // A paused player makes the current time blink; stopping the blink and forcing
                  // the view visible keeps the time from being left hidden mid-blink.
                  if ( activity.hideTimer != null && activity.currentTimeView != null ) {
                     activity.hideTimer.stop();
                     activity.currentTimeView.setVisibility( View.VISIBLE );
                  }

                  if ( activity.seekBar != null ) {
                    activity.seekBar.setProgress( 0 );
                  }
                  activity.setCurrentTime( "0:00" );
                  break;
               case Stopped:
                  // The seekBar field is cleared in onStop, so it is looked up again before being
                  // reset to zero.
                  if ( activity.seekBar == null ) {
                     activity.seekBar = ( SeekBar ) activity.findViewById( R.id.seekbar );
                  }
                  if ( activity.seekBar != null ) {
                    activity.seekBar.setProgress( 0 );
                  }
                  activity.setCurrentTime( "0:00" );
                  activity.updatePlayPauseButtons( false );

                  if ( activity.hideTimer != null && activity.currentTimeView != null ) {
                     activity.hideTimer.stop();
                     activity.currentTimeView.setVisibility( View.VISIBLE );
                  }

                  // Do not clear the track display if it shows "no track".
                  if ( activity.statusText != null && !activity.statusText.equals( activity.getString( R.string.no_track ) ) ) {
                     activity.setTrackTitle( "" );
                  }
                  break;
               case Playing:
                  // updateSeekBar reloads duration and position from the service and schedules the
                  // progress updater while playing.
                  activity.updateSeekBar();
                  activity.updatePlayPauseButtons( true );
                  if ( activity.hideTimer != null && activity.currentTimeView != null ) {
                     activity.hideTimer.stop();
                     activity.currentTimeView.setVisibility( View.VISIBLE );
                  }
                  break;
               case Paused:
                  activity.updatePlayPauseButtons( false );
                  // Starts the blink of the current-time view that the other states stop.
                  if ( activity.hideTimer != null )
                     activity.hideTimer.start();
                  break;
               default:
                  break;
            }
            // Every state change redraws the list rows so they reflect the new player state.
            adapter = ( BaseAdapter ) activity.getListAdapter();
            if ( adapter != null ) {
               adapter.notifyDataSetChanged();
            }
         }
         else if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.POSITION_CHANGED".equals( s ) ) {
            // Nothing happens while the seek bar is null, for example after onStop. The position
            // is in the same unit as getDuration, which updateSeekBar uses as the bar's max.
            if ( activity.seekBar != null ) {
               final int pos = intent.getIntExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.SEEK_POSITION", 0 );
               activity.seekBar.setProgress( pos );
               activity.setCurrentTime( TimeFormatter.format( pos ) );
            }
         }
         else if ( "com.CYNEREN.ABDLHALIMHAFID.broadcast.NOW_PLAYING_TEXT_CHANGED".equals( s ) ) {
            String msg = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.NOW_PLAYING_TEXT" );
            if ( msg != null && msg.length() != 0 ) {
               // A stopped service keeps its text; clear it unless "no track" is shown.
               if ( activity.audioService != null && activity.audioService.getState() == PlayerState.Stopped
                  && activity.statusText != null
                  && !activity.statusText.equals( activity.getString( R.string.no_track ) ) ) {
                  msg = "";
               }
            }
            else {
               // A null or empty text shows the no_track string instead.
               msg = activity.getString( R.string.no_track );
            }

            activity.setTrackTitle( msg );
         }
         else if ( !"com.CYNEREN.ABDLHALIMHAFID.broadcast.TRACK_CHANGED".equals( s )
            && "com.CYNEREN.ABDLHALIMHAFID.broadcast.ERROR".equals( s ) ) {
            final String message = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE" );
            // A missing message leaves the current title unchanged.
            if ( message != null ) {
               activity.setTrackTitle( message );
            }
         }
      } // isPlaylistPlaying
   } // onReceive
}
