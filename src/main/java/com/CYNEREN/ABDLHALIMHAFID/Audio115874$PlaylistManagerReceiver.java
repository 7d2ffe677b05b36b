/*
 * Applies the playlist manager's results to the activity. A loaded or expanded list is read from
 * Audio115874_PlaylistManager.getCurrentPlaylist rather than from the intent. It takes the repeat
 * and shuffle modes the activity reports at that moment, is handed to the service and redrawn, and
 * a loaded list is also saved. A NOT_LOADED result starts an expansion. The refresh progress is
 * hidden once an expansion ends or fails with ERROR_EXPANDING.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115874$PlaylistManagerReceiver extends
        BroadcastReceiver {

    final Audio115874 activity;

    public Audio115874$PlaylistManagerReceiver(
            Audio115874 aParent) {
        super();
        activity = aParent;
    }

    @Override
    public void onReceive(Context aContext, Intent aIntent) {

        // Actions are compared as strings, and any action not listed falls through with no effect.
        String action = aIntent.getAction();
        if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            // Hand the new list to the service if it has no list or plays the
            // activity's list.
            boolean shouldSyncService = this.activity.audioService != null
                    && (this.activity.audioService.getPlaylist() == null || this.activity.audioService
                            .getPlaylist().isSamePlaylist(this.activity.playlist));
            
            // shouldSyncService is computed before the playlist field is replaced, because it
            // compares the service's list with the activity's old list. The modes come from
            // getRepeatMode and getPlaylistMode, which read shared preferences first.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist newPlaylist = Audio115874_PlaylistManager
                    .getCurrentPlaylist();
            // A null result keeps the old list and leaves the view as it was.
            if (newPlaylist != null) {
                this.activity.playlist = newPlaylist;

                // The user might have changed the mode in the activity while
                // the playlist was loading, so the activity has the latest
                // state.
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);

                // syncServicePlaylist runs after the field is replaced, so its comparison with the
                // activity's playlist sees the new list. It carries the service's current track
                // over when the service holds the same list.
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateModeIndicators();

                // The new list, now carrying the activity's modes, is written back through the
                // manager's SAVE action.
                this.activity.savePlaylist();

                if (shouldSyncService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.refresh();
                }
                
                this.activity.updateSeekBar();
                
                // After updateSeekBar, a service that is paused on this list gets its time
                // blinking back, as the Paused state broadcast would do.
                boolean paused = this.activity.audioService != null && this.activity.isPlayingPlaylist()
                        && this.activity.audioService
                                .getState() == PlayerState.Paused;
                if (paused) {
                    this.activity.startTimeBlinking();
                }
            }
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // There's no play list, so expand it from the resources.
            this.activity.expandPlaylist();
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same steps as the loaded case but without savePlaylist, since expandPlaylist sends
            // SAVE_AFTER_EXPANDING with its request.
            boolean shouldSyncService = this.activity.audioService != null
                    && (this.activity.audioService.getPlaylist() == null || this.activity.audioService
                            .getPlaylist().isSamePlaylist(this.activity.playlist));
            
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlaylistMode playlistMode = this.activity.getPlaylistMode();
            Playlist newPlaylist = Audio115874_PlaylistManager
                    .getCurrentPlaylist();
            if (newPlaylist != null) {
                this.activity.playlist = newPlaylist;

                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlaylistMode(playlistMode);

                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.refreshList(this.activity.getListView());
                this.activity.updateModeIndicators();

                if (shouldSyncService) {
                	this.activity.audioService.setPlaylist(this.activity.playlist);
                	this.activity.audioService.refresh();
                }
            }
            // This runs even when no playlist came back, so the progress started by expandPlaylist
            // ends here in both cases.
            this.activity.hideRefreshProgress();
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // The playlist was saved
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115874.PlaylistManager.broadcast.ERROR"
                .equals(action)) {
            String statusExtra = aIntent
                    .getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
            if (statusExtra != null) {
                // valueOf throws IllegalArgumentException if the status names no PlaylistStatus
                // constant. Only ERROR_EXPANDING has an effect.
                PlaylistStatus status = PlaylistStatus
                        .valueOf(statusExtra);
                switch (status) {
                case ERROR_EXPANDING:
                    this.activity.hideRefreshProgress();
                    break;
                default:
                    break;
                }
            } // status string returned
        } // message type
    }

}
