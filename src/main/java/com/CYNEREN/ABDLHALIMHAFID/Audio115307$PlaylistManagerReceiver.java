/*
 * Reacts to the playlist manager's broadcasts by installing the manager's current playlist in the
 * activity and, when the audio service holds no playlist or already holds this one, in the service
 * too. Loaded and expanded playlists get the activity's stored shuffle and repeat modes before
 * they are shown and synced, and a loaded one is saved again. A load that finds nothing falls back
 * to expanding the playlist from resources. An expansion, or an expansion error, hides the refresh
 * progress shown while it ran.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115307$PlaylistManagerReceiver extends BroadcastReceiver {

   final Audio115307 activity;

   public Audio115307$PlaylistManagerReceiver( Audio115307 activity ) {
      this.activity = activity;
   }

   @Override
   public void onReceive( Context context, Intent intent ) {
      final String s = intent.getAction();
      if ( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_LOADED".equals( s ) ) {
         Playlist playlist;
         PlaylistMode playOrder;
         RepeatMode repeatMode;

         // The service plays this activity's playlist, or none at all.
         boolean isMine = false;
         if ( activity.audioService != null ) {
            if ( activity.audioService.getPlaylist() == null ||
               activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ) ) {
               isMine = true;
            }
         }

         // Modes come from the preferences, so the stored user choice wins over whatever the
         // loaded playlist carries.
         repeatMode = activity.getRepeatMode();
         playOrder = activity.getPlaylistMode();
         playlist = Audio115307_PlaylistManager.getCurrentPlaylist();
         if ( playlist != null ) {
            activity.playlist = playlist;
            activity.playlist.setRepeatMode( repeatMode );
            activity.playlist.setPlaylistMode( playOrder );

            // syncServicePlaylist keeps the service's current track as the current index of the
            // new list when the service plays this playlist.
            activity.syncServicePlaylist( activity.playlist );
            activity.refreshList( activity.getListView() );
            activity.updateShuffleIndicator( activity.getPlaylistMode() );
            activity.updateRepeatIndicator( activity.getRepeatMode() );
            activity.savePlaylist();
               // isMine can only be true when audioService was non-null, so this dereference is
               // guarded.
               if ( isMine ) {
                  activity.audioService.setPlaylist( activity.playlist );
                  activity.audioService.refresh();
               }
            activity.updateSeekBar();

            // A paused service keeps the current time blinking after the list is rebuilt.
            if ( activity.audioService != null && activity.isPlaylistPlaying() ) {
               if ( activity.audioService.getState() == PlayerState.Paused ) {
                  if ( activity.hideTimer != null ) {
                     activity.hideTimer.start();
                  }
               }
            }
         }
      }
      else if ( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals( s ) ) {
         // Nothing could be loaded, so the activity asks the manager to build the playlist from
         // its resource arrays instead.
         activity.expandPlaylist();
      }
      else if ( "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals( s ) ) {
         Playlist playlist;
         PlaylistMode playOrder;
         RepeatMode repeatMode;

         boolean isMine = false;
         if ( activity.audioService != null ) {
            if ( activity.audioService.getPlaylist() == null ||
               activity.audioService.getPlaylist().isSamePlaylist( activity.playlist ) ) {
               isMine = true;
            }
         }

         repeatMode = activity.getRepeatMode();
         playOrder = activity.getPlaylistMode();
         playlist = Audio115307_PlaylistManager.getCurrentPlaylist();
         if ( playlist != null ) {
            activity.playlist = playlist;
            activity.playlist.setRepeatMode( repeatMode );
            activity.playlist.setPlaylistMode( playOrder );

            activity.syncServicePlaylist( activity.playlist );
            activity.refreshList( activity.getListView() );
            activity.updateShuffleIndicator( activity.getPlaylistMode() );
            activity.updateRepeatIndicator( activity.getRepeatMode() );
               if ( isMine ) {
                  activity.audioService.setPlaylist( activity.playlist );
                  activity.audioService.refresh();
               }
         }
         // Runs even when no playlist is available, so the progress started by expandPlaylist is
         // cleared either way.
         activity.hideRefreshProgress();
      }
      else if ( !"com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.PLAYLIST_SAVED".equals( s )
         && "com.CYNEREN.ABDLHALIMHAFID.Audio115307.PlaylistManager.broadcast.ERROR".equals( s ) ) {
         final String status = intent
            .getStringExtra( "com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS" );
         if ( status != null ) {
            // valueOf throws if the status is not a PlaylistStatus constant name; only
            // ERROR_EXPANDING has an effect.
            final PlaylistStatus _status = PlaylistStatus.valueOf( status );
            switch ( _status ) {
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
