/*
 * Applies the playlist manager service's replies to the activity's playlist. A load or expand
 * result is taken from the manager's static current playlist, gets the stored repeat and shuffle
 * modes, and replaces the activity's playlist, list and indicators. A failed load falls back to
 * expanding the playlist from resources, and both a finished expand and an expand error hide the
 * refresh progress that expandPlaylist showed.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115314$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio115314 activity;

	public Audio115314$PlaylistManagerReceiver(Audio115314 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String status;
		Playlist newPlaylist;
		boolean forward = true;
		String action = intent.getAction();

		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// forward is worked out before activity.playlist is replaced, so it compares the
			// service's playlist with the old one. It is false with no service, or when the
			// service holds a different, non-null playlist. Only when it stays true is the new
			// playlist pushed to the service below.
			if (activity.audioService == null
					|| (activity.audioService.getPlaylist() != null && !activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist))) {
				forward = false;
			}

			// The modes come from the stored preferences and are written over whatever the loaded
			// playlist carried, so the user's last choice wins.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			newPlaylist = Audio115314_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateList(activity.getListView());
				activity.updateIndicators();
				// Only the load path saves here; the expand request already asks the manager to
				// save after expanding.
				activity.savePlaylist();

				if (forward) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.refreshSeekBar();

				if (activity.audioService != null
						&& activity.isPlayingPlaylist()
						&& (activity.audioService.getState() == PlayerState.Paused)) {
					activity.startTimeBlink();
				}
			}
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// Falling back to expandPlaylist sends a new request, so a later PLAYLIST_EXPANDED or
			// ERROR reply arrives here again.
			activity.expandPlaylist();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			if (activity.audioService == null
					|| (activity.audioService.getPlaylist() != null && !activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist))) {
				forward = false;
			}

			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			newPlaylist = Audio115314_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateList(activity.getListView());
				activity.updateIndicators();

				if (forward) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}

			// Runs even when no playlist came back, so the progress spinner never stays up after
			// an expand finishes.
			activity.hideRefreshProgress();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115314.PlaylistManager.broadcast.ERROR".equals(action)) {
			status = intent
					.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");

			if (status != null) {
				// The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING has
				// an effect.
				switch (PlaylistStatus.valueOf(status)) {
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
