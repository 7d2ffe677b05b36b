/*
 * Applies the playlist manager's results to the activity, which registers it in onStart and
 * unregisters it in onStop. A loaded or expanded playlist is taken from the manager's current
 * playlist and given the stored repeat and shuffle modes. It is then handed to the service through
 * syncServicePlaylist and shown in the list. A not-loaded result starts an expansion from the
 * resource arrays, and an expansion error hides the refresh progress.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115621$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio115621 activity;

    public Audio115621$PlaylistManagerReceiver(Audio115621 audioList) {
        this.activity = audioList;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean z = true;
        String action = intent.getAction();
        if ("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // z stays true only when the service is bound and either has no playlist or already
            // plays the same one, because && binds tighter than ||. Example: a bound service
            // playing another playlist sets z to false, so the new list is shown without taking
            // over that playback.
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                z = false;
            }
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist currentPlaylist = Audio115621_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                activity.playlist = currentPlaylist;
                // The stored modes override whatever modes the manager's copy carries.
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                Audio115621.syncServicePlaylist(activity, activity.playlist);
                Audio115621.refreshList(activity, activity.getListView());
                Audio115621.updateModeIndicators(activity);
                // Only the load path saves the playlist back. The expand path already asked the
                // manager to save after expanding.
                activity.savePlaylist();
                if (z) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
                activity.updateSeekBar();
                // A playlist loaded while the service is paused on it gets the blinking time that
                // a Paused state broadcast starts.
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getState() == PlayerState.Paused) {
                    Audio115621.startTimeBlinking(activity);
                }
            }
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            activity.expandPlaylist();
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
                z = false;
            }
            RepeatMode repeatMode = activity.getRepeatMode();
            PlaylistMode playlistMode = activity.getPlaylistMode();
            Playlist currentPlaylist = Audio115621_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist != null) {
                activity.playlist = currentPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playlistMode);
                Audio115621.syncServicePlaylist(activity, activity.playlist);
                Audio115621.refreshList(activity, activity.getListView());
                Audio115621.updateModeIndicators(activity);
                if (z) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                }
            }
            // Runs even when no current playlist is available, so the refresh progress doesn't
            // stay on after an expansion.
            activity.hideRefreshProgress();
        } else if (!"com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.CYNEREN.ABDLHALIMHAFID.Audio115621.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only the error action gets here. The saved action passes the filter but changes
            // nothing. The status must name a PlaylistStatus constant, and only ERROR_EXPANDING
            // hides the progress.
            action = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
            if (action != null) {
                switch (PlaylistStatus.valueOf(action)) {
                    case ERROR_EXPANDING:
                        activity.hideRefreshProgress();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
