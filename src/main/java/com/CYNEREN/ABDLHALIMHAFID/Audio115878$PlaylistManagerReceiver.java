/*
 * Installs a playlist into the activity when the playlist manager service finishes loading or
 * expanding one. For both cases it takes the manager's current playlist, applies the saved repeat
 * and shuffle modes, hands the playlist to the audio service, rebinds the list and refreshes the
 * mode icons. After a load it also saves the playlist and resyncs the seek bar. A failed load
 * starts an expansion, whose own broadcast then arrives here, and an expansion error hides the
 * refresh progress.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115878$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio115878 activity;

	public Audio115878$PlaylistManagerReceiver(final Audio115878 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// This is decided before the playlist field is replaced. The service's playlist is
			// swapped only when the service has none or still holds the activity's old playlist,
			// so a playlist playing from elsewhere is left alone.
			final boolean restoreState = (activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
			// The modes are read first so the new playlist takes on the user's saved choices
			// instead of the modes it was loaded with.
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode playlistMode = activity.getPlaylistMode();
			final Playlist newPlaylist = Audio115878_PlaylistManager.getCurrentPlaylist();
			// A null playlist from the manager leaves the activity's playlist, list and icons
			// untouched.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindListAdapter(activity.getListView());
				activity.updateShuffleIcon(activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				// Writes the loaded playlist back through the manager under the same file name;
				// the manager answers with PLAYLIST_SAVED.
				activity.savePlaylist();

				if (restoreState) {
					//Swap out the old playlist for the new one.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.updateSeekBar();
				// After the seek bar is refreshed, the time starts blinking again if the service
				// holds this playlist in the paused state.
				if (activity.audioService != null && activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused) {
					if (activity.progressIndicator != null) {
						activity.progressIndicator.start();
					}
				}
			}
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Nothing could be loaded, so the playlist is rebuilt from the resource arrays;
			// expandPlaylist shows progress until PLAYLIST_EXPANDED arrives here.
			activity.expandPlaylist();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			final boolean restoreState = (activity.audioService != null
					&& (activity.audioService.getPlaylist() == null
					|| activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode playlistMode = activity.getPlaylistMode();
			final Playlist newPlaylist = Audio115878_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.bindListAdapter(activity.getListView());
				activity.updateShuffleIcon(activity.getPlaylistMode());
				activity.updateRepeatIcon(activity.getRepeatMode());
				if (restoreState) {
					//Swap out the old playlist for the new one.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// Runs even when the manager has no playlist, so the progress action is always hidden
			// when an expansion ends.
			activity.hideProgressAction();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do once the playlist has been saved.
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115878.PlaylistManager.broadcast.ERROR".equals(action)) {
			final String statusString = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// The STATUS extra must name a PlaylistStatus constant, or valueOf throws; only
				// ERROR_EXPANDING is acted on.
				final PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				switch (status) {
				case ERROR_EXPANDING:
					//Hide the progress indicator
					activity.hideProgressAction();
					break;
				default:
					break;
				}
			}
		}
	}
}
