/*
 * Applies playlist-manager results to the activity. A loaded or expanded playlist replaces the
 * activity's playlist, takes the stored repeat and playlist modes, is matched against the
 * service's playlist and rebound to the list. A failed load starts an expansion instead, and an
 * expansion error hides the refresh spinner. The service gets the new playlist directly only when
 * it holds no playlist or the same one as the activity.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115875$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio115875 activity;

   public Audio115875$PlaylistManagerReceiver(Audio115875 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      boolean updateService = true;
      String action = intent.getAction();
      if("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // updateService stays true only when the service is bound and has either no playlist or
         // the same playlist as the activity; otherwise the service keeps its own playlist
         // untouched by this step.
         if(this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
            updateService = false;
         }

         // The modes are read before the playlist is swapped, so any fallback inside these getters
         // comes from the old playlist; the values then override whatever modes the loaded
         // playlist carried.
         RepeatMode repeatMode = this.activity.getRepeatMode();
         PlaylistMode playlistMode = this.activity.getPlaylistMode();
         Playlist loaded = Audio115875_PlaylistManager.getCurrentPlaylist();
         if(loaded != null) {
            this.activity.playlist = loaded;
            this.activity.playlist.setRepeatMode(repeatMode);
            this.activity.playlist.setPlaylistMode(playlistMode);
            // syncServicePlaylist runs before bindPlaylist, so the list is bound to a playlist
            // that already holds the service's player state.
            Audio115875.syncServicePlaylist(this.activity, this.activity.playlist);
            Audio115875.bindPlaylist(this.activity, this.activity.getListView());
            Audio115875.updateModeIcons(this.activity);
            // Only the load path saves here; the expand path asks the manager to save through the
            // SAVE_AFTER_EXPANDING extra set in expandPlaylist.
            this.activity.savePlaylist();
            if(updateService) {
               // audioService can't be null here, because updateService is false whenever it is
               // null.
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.refresh();
            }

            this.activity.updateSeekBar();
            // The Paused broadcast is ignored while the playlists differ, so blinking is started
            // here once they match.
            if(this.activity.audioService != null && this.activity.isPlayingPlaylist() && this.activity.audioService.getState() == PlayerState.Paused) {
               Audio115875.startTimeBlinking(this.activity);
            }
         }
      } else if("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // A failed load falls back to building the playlist from the resource arrays.
         this.activity.expandPlaylist();
      } else if("com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         if(this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
            updateService = false;
         }

         RepeatMode repeatMode = this.activity.getRepeatMode();
         PlaylistMode playlistMode = this.activity.getPlaylistMode();
         Playlist expanded = Audio115875_PlaylistManager.getCurrentPlaylist();
         if(expanded != null) {
            this.activity.playlist = expanded;
            this.activity.playlist.setRepeatMode(repeatMode);
            this.activity.playlist.setPlaylistMode(playlistMode);
            Audio115875.syncServicePlaylist(this.activity, this.activity.playlist);
            Audio115875.bindPlaylist(this.activity, this.activity.getListView());
            Audio115875.updateModeIcons(this.activity);
            if(updateService) {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.refresh();
            }
         }

         // The spinner is hidden even when the manager has no expanded playlist to hand over.
         this.activity.hideRefreshProgress();
      } else if(!"com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
            && "com.CYNEREN.ABDLHALIMHAFID.Audio115875.PlaylistManager.broadcast.ERROR".equals(action)) {
         // PLAYLIST_SAVED fails the first test and ends without action; a missing status extra
         // also does nothing, and valueOf throws on a status name that isn't a PlaylistStatus
         // constant.
         String statusName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
         if(statusName != null) {
            PlaylistStatus status = PlaylistStatus.valueOf(statusName);
            switch(status) {
               case ERROR_EXPANDING:
                  this.activity.hideRefreshProgress();
                  break;
               default:
                  break;
            }
         }
      }

   }
}
