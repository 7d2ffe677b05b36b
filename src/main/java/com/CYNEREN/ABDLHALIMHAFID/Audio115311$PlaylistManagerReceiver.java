/*
 * Reacts to the playlist manager service's broadcasts about loading, expanding, saving and errors.
 * A loaded or expanded playlist is taken from Audio115311_PlaylistManager's static current
 * playlist, given the repeat and shuffle modes stored in preferences, handed to the audio service
 * and shown in the list. A failed load starts an expansion, whose result returns as
 * PLAYLIST_EXPANDED, and both that broadcast and an expansion error hide the refresh spinner.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115311$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio115311 activity;

    public Audio115311$PlaylistManagerReceiver( Audio115311 audio115311 )
    {
        activity = audio115311;
    }

    @Override
    public void onReceive( Context context, Intent intent )
    {
        boolean playingPlaylist;
        String action = intent.getAction();
        
        if( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_LOADED".equals( action ) )
        {
            // Computed before activity.playlist is replaced, so it compares the service's list
            // with the old one: no service gives false, and a service with no playlist or the same
            // one gives true.
            if( activity.audioService == null || ( activity.audioService.getPlaylist() != null
                && !activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ) ) )
            {
                playingPlaylist = false;
            }
            else
            {
                playingPlaylist = true;
            }
            
            // The modes come from preferences, so whatever the loaded list carried is overwritten
            // with the user's current choice.
            RepeatMode currentRepeatMode = activity.getRepeatMode();
            PlaylistMode currentPlayOrder = activity.getShuffleMode();
            Playlist currentPlaylist = Audio115311_PlaylistManager.getCurrentPlaylist();

            if( currentPlaylist != null )
            {
                activity.playlist = currentPlaylist;
                activity.playlist.setRepeatMode( currentRepeatMode );
                activity.playlist.setPlaylistMode( currentPlayOrder );

                // syncServicePlaylist carries the service's current track over into the new list
                // when the service plays the same list.
                activity.syncServicePlaylist( activity.playlist );

                activity.updateListAdapter( activity.getListView() );
                activity.updateShuffleIndicator( activity.getShuffleMode() );
                activity.updateRepeatIndicator( activity.getRepeatMode() );
                // The loaded list is written back so the saved file carries the modes just
                // applied; savePlaylist sets the manager's static slot and starts SAVE.
                activity.savePlaylist();

                if( playingPlaylist )
                {
                    activity.audioService.setPlaylist( activity.playlist );
                    activity.audioService.refresh();
                }
                
                activity.updateSeekBar();

                // updateSeekBar never starts the blink, so a paused service playing this list gets
                // it started here.
                if( activity.audioService != null && activity.isPlayingPlaylist()
                    && activity.audioService.getState() == PlayerState.Paused )
                {
                    if( activity.progressTimer != null )
                    {
                        activity.progressTimer.start();
                    }
                }
            }
        }
        else if( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals( action ) )
        {
            // Nothing usable was loaded, so the list is rebuilt from resources; the outcome
            // returns as PLAYLIST_EXPANDED or ERROR.
            activity.expandPlaylist();
        }
        else if( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals( action ) )
        {
            // Same steps as PLAYLIST_LOADED except there is no save, because expandPlaylist
            // already asked the manager to save after expanding.
            if( activity.audioService == null || ( activity.audioService.getPlaylist() != null
                && !activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ) ) )
            {
                playingPlaylist = false;
            }
            else
            {
                playingPlaylist = true;
            }
            
            RepeatMode currentRepeatMode = activity.getRepeatMode();
            PlaylistMode currentPlayOrder = activity.getShuffleMode();
            Playlist currentPlaylist = Audio115311_PlaylistManager.getCurrentPlaylist();

            if( currentPlaylist != null )
            {
                activity.playlist = currentPlaylist;
                activity.playlist.setRepeatMode( currentRepeatMode );
                activity.playlist.setPlaylistMode( currentPlayOrder );

                activity.syncServicePlaylist( activity.playlist );

                activity.updateListAdapter( activity.getListView() );
                activity.updateShuffleIndicator( activity.getShuffleMode() );
                activity.updateRepeatIndicator( activity.getRepeatMode() );

                if( playingPlaylist )
                {
                    activity.audioService.setPlaylist( activity.playlist );
                    activity.audioService.refresh();
                }
            }

            // Hidden even when no playlist came back, so the spinner never stays after an
            // expansion ends.
            activity.hideRefreshProgress();
        }
        else if( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.PLAYLIST_SAVED".equals( action ) )
        {
            
        }
        else if( "com.CYNEREN.ABDLHALIMHAFID.Audio115311.PlaylistManager.broadcast.ERROR".equals( action ) )
        {
            String statusString = intent.getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS" );
            
            if( statusString != null )
            {
                // valueOf throws IllegalArgumentException for a status name that isn't a
                // PlaylistStatus constant.
                PlaylistStatus status = PlaylistStatus.valueOf( statusString );
                
                switch( status )
                {
                // Only an expansion error ends the spinner; other error statuses are ignored here.
                case ERROR_EXPANDING:
                    activity.hideRefreshProgress();
                    break;
                    
                default:
                    break;
                }
            }
        }
    }
}
