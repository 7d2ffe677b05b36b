/*
 * Reacts to the playlist manager's broadcasts. A loaded or expanded playlist is read from
 * Audio115301_PlaylistManager, given the modes stored in preferences, and pushed to the service,
 * the list adapter and the shuffle and repeat indicators. A failed load starts an expansion, whose
 * result later arrives here as PLAYLIST_EXPANDED, and an expansion error only hides the refresh
 * spinner. The broadcast flag marks the two actions that carry a new playlist, and expanded marks
 * the one that came from an expansion.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115301$PlaylistManagerReceiver
     extends
          BroadcastReceiver
{
     final Audio115301 activity;

     public Audio115301$PlaylistManagerReceiver(Audio115301 activity) {
          super();
          
          this.activity = activity;
     }

     @Override
     public void onReceive(Context context, Intent intent)
     {
          boolean broadcast = false;
          boolean expanded = false;
          String action = intent.getAction();
          
          if ("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_LOADED"
               .equals(action))
          {          
               broadcast = true;
          }
          else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
               .equals(action))
          {
               // With no saved playlist to load, expandPlaylist builds one from the track
               // resources instead.
               activity.expandPlaylist();
          }
          else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
               .equals(action))
          {
               broadcast = true;
               expanded = true;
          }
          else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.PLAYLIST_SAVED"
               .equals(action))
          {
               // no-op
          }
          else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115301.PlaylistManager.broadcast.ERROR"
               .equals(action))
          {
               String data = intent
                    .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");

               if (data != null)
               {
                    // STATUS must name a PlaylistStatus constant or valueOf throws; only
                    // ERROR_EXPANDING has any effect.
                    PlaylistStatus stat = PlaylistStatus
                         .valueOf(data);

                    switch (stat)
                    {
                    case ERROR_EXPANDING:
                         activity.hideRefreshProgress();
                         break;
                    default:
                         break;
                    }
               }
          }

          if (broadcast)
          {
               // Taken before activity.playlist is replaced: true when the service has no playlist
               // or holds the same one, so the service should switch to the new list. With no
               // bound service it is false.
               boolean listIsPlaying = activity.audioService != null ? activity.audioService
                    .getPlaylist() == null
                    || activity.audioService
                         .getPlaylist().isSamePlaylist(
                              activity.playlist) : false;

               // Modes come from preferences, so the user's stored choice overrides whatever the
               // loaded playlist carried.
               RepeatMode repeatMode = activity.getRepeatMode();
               PlaylistMode playlistMode = activity.getPlaylistMode();

               Playlist testPlaylist = Audio115301_PlaylistManager
                    .getCurrentPlaylist();

               if (testPlaylist != null)
               {
                    activity.playlist = testPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlaylistMode(playlistMode);

                    activity.updateServicePlaylist(activity.playlist);

                    activity.bindPlaylistAdapter(activity.getListView());

                    activity.updateShuffleIndicator(activity
                         .getPlaylistMode());

                    activity.updateRepeatIndicator(activity
                         .getRepeatMode());

                    // Expansion is started with SAVE_AFTER_EXPANDING, so only a plain load is
                    // saved here.
                    if (!expanded)
                    {
                         activity.savePlaylist();
                    }

                    if (listIsPlaying)
                    {
                         activity.audioService
                              .setPlaylist(activity.playlist);
                         activity.audioService
                              .refresh();
                    }

                    // After a plain load the seek bar is rebuilt, and the time blinker restarts if
                    // the service is paused on this playlist.
                    if (!expanded)
                    {
                         activity.updateSeekBar();

                         if (activity.audioService != null)
                         {
                              if (activity.isServicePlayingPlaylist())
                              {
                                   if (activity.audioService
                                        .getState() == PlayerState.Paused)
                                   {
                                        if (activity.progressUpdater != null)
                                             activity.progressUpdater.start();
                                   } 
                              }
                         }
                    }
               }

               // The spinner is hidden after an expansion even when getCurrentPlaylist returned
               // null.
               if (expanded)
               {
                    activity.hideRefreshProgress();
               }
          }
     }

}
