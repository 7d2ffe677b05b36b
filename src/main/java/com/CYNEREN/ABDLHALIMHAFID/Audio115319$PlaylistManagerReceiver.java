package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Class that receives Intent broadcasts from the background
 * <code>PlaylistManager</code>.
 * <p>
 * Receives <code>Intent</code>s when the <code>PlaylistManager</code> loads,
 * saves or expands a <code>Playlist</code>, or fails to.
 * </p>
 */
public class Audio115319$PlaylistManagerReceiver extends BroadcastReceiver {

	/** The activity associated with this receiver. */
	final Audio115319 activity;

	/**
	 * Class that processes broadcast notifications for registered events.
	 * 
	 * @param aActivity
	 *            Activity to associate with broadcast receiver.
	 */
	public Audio115319$PlaylistManagerReceiver(Audio115319 aActivity) {
		activity = aActivity;
	}

	/**
	 * Registered without a handler, so this runs on the main thread and may touch views directly.
	 */
	@Override
	public void onReceive(Context aContext, Intent aIntent) {
		String action = aIntent.getAction();

		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// Hand the new playlist to the player if it is playing this
			// playlist or none at all.
			boolean sync = false;
			// sync is decided against the old activity.playlist, before it is replaced below, so
			// this order matters.
			if (activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist))) {
				sync = true;
			}
			// Saved repeat and shuffle modes override whatever the loaded list carries.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			// Reads the playlist the manager left in its static field; null means nothing is
			// applied.
			Playlist list = Audio115319_PlaylistManager.getCurrentPlaylist();

			if (list != null) {
				// Set playlist to contain loaded tracks.
				activity.playlist = list;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncPlaylist(activity.playlist);

				// Set up playlist and adapter.
				activity.bindListAdapter(activity.getListView());

				activity.updateShuffleIndicator(activity
						.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// A loaded playlist is saved straight back to its file.
				activity.savePlaylist();

				// The service gets the new list only when it had none or was playing the matching
				// one.
				if (sync) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}

				activity.updateSeekBar();
				if (activity.audioService != null && activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused) {
					// Player is paused, so blink the clock.
					if (activity.clockTicker != null) {
						activity.clockTicker.start();
					}
				}
			}
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// No saved playlist could be loaded, so expand a new one.
			activity.expandPlaylist();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			boolean sync = false;
			if (activity.audioService != null
					&& (activity.audioService.getPlaylist() == null || activity.audioService
							.getPlaylist().isSamePlaylist(activity.playlist))) {
				sync = true;
			}
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist list = Audio115319_PlaylistManager.getCurrentPlaylist();

			// Without a list nothing is rebound, but the spinner is still hidden below.
			if (list != null) {
				activity.playlist = list;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncPlaylist(activity.playlist);

				// Set up playlist and adapter.
				activity.bindListAdapter(activity.getListView());

				activity.updateShuffleIndicator(activity
						.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				if (sync) {
					activity.audioService
							.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}

			// We are done with expanding the playlist, so hide the refresh
			// progress animation.
			activity.hideRefreshProgress();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
			// Nothing to do once the playlist is saved.
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115319.PlaylistManager.broadcast.ERROR"
				.equals(action)) {
			String status = aIntent
					.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws on an unknown status name; only ERROR_EXPANDING is acted on.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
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
