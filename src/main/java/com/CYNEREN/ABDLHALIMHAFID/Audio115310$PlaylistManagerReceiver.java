/*
 * Applies the results that the playlist manager service broadcasts after a load, expand, save or
 * error request. A successful load or expand takes the manager's current playlist, applies the
 * stored shuffle and repeat modes, hands it to the audio service and rebuilds the list. A failed
 * load starts an expansion from resource arrays, which returns later as PLAYLIST_EXPANDED, so the
 * usual path is load, then either loaded or not loaded followed by expanded.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

public class Audio115310$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio115310 activity;
	
	public Audio115310$PlaylistManagerReceiver(Audio115310 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, because it compares the service's
			// list with the old one; it is true when the service holds no playlist or the same
			// one, and false without a bound service.
			boolean wasPlaying = activity.audioService != null ? (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) : false; 
			// The modes come from preferences before the swap, so the user's current settings
			// override whatever modes the newly loaded playlist carried.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			// The manager passes its result through a static slot; null means there is nothing to
			// show and the whole update is skipped.
			Playlist playlist = Audio115310_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				ListView list = activity.getListView();
				activity.updateListAdapter(list);
				activity.updateShuffleIcon(activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				// Only a load saves here; an expansion asks the manager to save on its own through
				// SAVE_AFTER_EXPANDING.
				activity.savePlaylistState();
				if (wasPlaying) {
					// wasPlaying can only be true when audioService was non-null, so this call
					// cannot see a null service from the check above.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.syncSeekBar();
				// A paused service restarts the time-label blink, since the list rebuild does not
				// restore it.
				if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getState() == PlayerState.Paused) {
					if (activity.progressAnimator != null)
						activity.progressAnimator.start();
				}
			}
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved playlist was usable, so the list is rebuilt from the resource arrays.
			activity.expandPlaylist();
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean wasPlaying = activity.audioService != null ? (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) : false; 
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist playlist = Audio115310_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				ListView list = activity.getListView();
				activity.updateListAdapter(list);
				activity.updateShuffleIcon(activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				if (wasPlaying) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// The refresh spinner is hidden even when the manager had no playlist to hand back.
			activity.hideRefreshProgress();
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115310.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusExtra = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
			if (statusExtra != null) {
				// valueOf throws if the status name is not a PlaylistStatus constant; only
				// ERROR_EXPANDING changes the UI, by hiding the spinner.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(statusExtra);
				switch (playlistStatus) {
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
