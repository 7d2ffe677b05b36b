/*
 * Reacts to Audio115304_PlaylistManager broadcasts by adopting the playlist the manager holds in
 * its static current slot. For PLAYLIST_LOADED and PLAYLIST_EXPANDED it reapplies the activity's
 * stored repeat and shuffle modes, syncs the list with the service, refreshes the list view and
 * mode indicators, and hands the list to the service again when the service had no list or the
 * same one. PLAYLIST_NOT_LOADED falls back to expanding the playlist from resources, whose outcome
 * returns as PLAYLIST_EXPANDED or ERROR; PLAYLIST_SAVED is ignored. PLAYLIST_EXPANDED and an
 * ERROR_EXPANDING status both end the refresh spinner.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115304$PlaylistManagerReceiver extends BroadcastReceiver {
	/**
	 * Activity whose playlist, service reference and views the handlers update.
	 */
	final Audio115304 activity;

	public Audio115304$PlaylistManagerReceiver(Audio115304 activity) {
		super();
		this.activity = activity;
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_LOADED"
				.equals(action)) {
			// Computed before the activity's playlist is replaced, because afterwards the
			// comparison would be against the newly loaded list.
			boolean activityHasSameList = (this.activity.audioService != null)
					&& ((this.activity.audioService.getPlaylist() == null) || (this.activity.audioService
							.getPlaylist().isSamePlaylist(this.activity.playlist)));

			// Both modes come from the preferences file first, so the user's stored choices
			// override whatever modes the loaded list carries.
			RepeatMode repeat = this.activity.getRepeatMode();
			PlaylistMode order = this.activity.getPlaylistMode();

			// The manager publishes its result through this static slot; null means nothing was
			// produced and the activity keeps its current list.
			Playlist loadedPlaylist = Audio115304_PlaylistManager
					.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				this.activity.playlist = loadedPlaylist;
				this.activity.playlist.setRepeatMode(repeat);
				this.activity.playlist.setPlaylistMode(order);

				// syncServicePlaylist keeps the service's current track where the service holds
				// the same source.
				this.activity.syncServicePlaylist(this.activity.playlist);

				this.activity.updateListAdapter(this.activity.getListView());

				this.activity.updateShuffleIndicator(this.activity
						.getPlaylistMode());
				this.activity.updateRepeatIndicator(this.activity
						.getRepeatMode());

				// The loaded list is saved straight back so the file carries the reapplied modes.
				this.activity.savePlaylist();

				// A service that was playing a different playlist keeps it; only one with no list
				// or the same list receives the new one and refreshes.
				if (activityHasSameList) {
					this.activity.audioService.setPlaylist(this.activity.playlist);

					this.activity.audioService.refresh();
				}

				this.activity.updateSeekBar();

				// While the service is paused on this playlist the time label starts blinking
				// again, since the view state was just rebuilt.
				if ((this.activity.audioService != null)
						&& (this.activity.isPlayingPlaylist())
						&& (this.activity.audioService.getState() == PlayerState.Paused)
						&& (this.activity.progressIndicator != null))
				{
					this.activity.progressIndicator.start();
				}
			}
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
				.equals(action)) {
			// A failed load falls back to expanding from the resource arrays; the answer comes
			// back as PLAYLIST_EXPANDED or ERROR.
			this.activity.expandPlaylist();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
				.equals(action)) {
			boolean activityHasSameList = (this.activity.audioService != null)
					&& ((this.activity.audioService.getPlaylist() == null) || (this.activity.audioService
							.getPlaylist().isSamePlaylist(this.activity.playlist)));

			RepeatMode repeat = this.activity.getRepeatMode();
			PlaylistMode order = this.activity.getPlaylistMode();

			Playlist loadedPlaylist = Audio115304_PlaylistManager
					.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				this.activity.playlist = loadedPlaylist;
				this.activity.playlist.setRepeatMode(repeat);
				this.activity.playlist.setPlaylistMode(order);

				this.activity.syncServicePlaylist(this.activity.playlist);

				this.activity.updateListAdapter(this.activity.getListView());

				this.activity.updateShuffleIndicator(this.activity
						.getPlaylistMode());
				this.activity.updateRepeatIndicator(this.activity
						.getRepeatMode());

				if (activityHasSameList) {
					this.activity.audioService.setPlaylist(this.activity.playlist);

					this.activity.audioService.refresh();
				}
			}

			// The spinner is hidden even when no playlist came back.
			this.activity.hideProgressIndicator();
		} else if (!"com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.PLAYLIST_SAVED"
				.equals(action)) {
			// Of the error statuses only ERROR_EXPANDING changes anything here;
			// PlaylistStatus.valueOf throws if the STATUS extra is not an exact constant name.
			if ("com.CYNEREN.ABDLHALIMHAFID.Audio115304.PlaylistManager.broadcast.ERROR"
					.equals(action)) {
				String playlistStatusValue = intent
						.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
				if (playlistStatusValue != null) {
					PlaylistStatus status = PlaylistStatus
							.valueOf(playlistStatusValue);
					switch (status) {
					case ERROR_EXPANDING:
						this.activity.hideProgressIndicator();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
