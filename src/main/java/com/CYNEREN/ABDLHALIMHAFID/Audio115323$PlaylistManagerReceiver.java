/*
 * Reacts to the playlist manager's broadcasts for Audio115323. A loaded or expanded playlist is
 * fetched from Audio115323_PlaylistManager.getCurrentPlaylist, given the activity's stored repeat
 * and shuffle modes, handed to the service through syncServicePlaylist and shown in the list; a
 * loaded one is also saved again. When no playlist could be loaded, an expansion is started, and
 * its outcome returns here as PLAYLIST_EXPANDED or, on failure, as ERROR with ERROR_EXPANDING;
 * both hide the refresh progress.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115323$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio115323 activity;

    public Audio115323$PlaylistManagerReceiver(Audio115323 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Ends false when no service is bound or the service holds a different, non-null
            // playlist; a service with no playlist still counts as true, so it is handed the new
            // playlist below.
            boolean serviceHadPlaylist = true;

            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                serviceHadPlaylist = false;
            }

            // Modes are read before the swap, preferences first, so the incoming playlist keeps
            // the user's choices rather than the modes it arrived with.
            RepeatMode oldRepeatMode = activity.getRepeatMode();
            PlaylistMode oldMode = activity.getPlaylistMode();
            Playlist incomingPlaylist = Audio115323_PlaylistManager.getCurrentPlaylist();

            // A null playlist from the manager leaves the list, the service and the saved file
            // untouched.
            if (incomingPlaylist != null) {
                activity.playlist = incomingPlaylist;
                activity.playlist.setRepeatMode(oldRepeatMode);
                activity.playlist.setPlaylistMode(oldMode);

                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updatePlaylistModeIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                activity.savePlaylist();

                // serviceHadPlaylist is only true with a bound service, so audioService is
                // non-null here.
                if (serviceHadPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }

                activity.updateSeekBar();

                // A service left paused on this playlist gets the animator restarted, so the
                // paused state shows again after the reload.
                if (activity.audioService != null && activity.isServicePlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    if (activity.progressAnimator != null) {
                        activity.progressAnimator.start();
                    }
                }
            }
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With nothing to load, the playlist is rebuilt by expansion, which shows the refresh
            // progress until PLAYLIST_EXPANDED or an error arrives.
            activity.expandPlaylist();
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean serviceHadPlaylist = true;

            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                serviceHadPlaylist = false;
            }

            RepeatMode oldRepeatMode = activity.getRepeatMode();
            PlaylistMode oldMode = activity.getPlaylistMode();
            Playlist incomingPlaylist = Audio115323_PlaylistManager.getCurrentPlaylist();

            if (incomingPlaylist != null) {
                activity.playlist = incomingPlaylist;
                activity.playlist.setRepeatMode(oldRepeatMode);
                activity.playlist.setPlaylistMode(oldMode);

                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updatePlaylistModeIndicator(activity.getPlaylistMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());

                if (serviceHadPlaylist) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }

            // Progress is hidden even when the manager returned no playlist.
            activity.hideProgressAction();
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115323.PlaylistManager.broadcast.ERROR".equals(action)) {
            String status = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");

            if (status != null) {
                // A status that is not a PlaylistStatus name throws; only ERROR_EXPANDING changes
                // the screen, and every other error status is ignored.
                PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);

                switch (playlistStatus) {
                    default:
                        break;

                    case ERROR_EXPANDING:
                        activity.hideProgressAction();
                        break;
                }
            }
        }
    }
}
