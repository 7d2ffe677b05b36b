/*
 * Applies the playlist manager's results to the activity. When a playlist is loaded or expanded,
 * the manager's current playlist replaces the activity's and takes the saved repeat and shuffle
 * modes. It then refills the list and the indicators, and goes to the audio service if the service
 * had no playlist or held the old one. A failed load starts an expansion, and both a finished and
 * a failed expansion remove the refresh spinner.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115872$PlaylistManagerReceiver extends BroadcastReceiver {
	/** The activity to use. */
	final Audio115872 activity;

	public Audio115872$PlaylistManagerReceiver(Audio115872 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		// Computed before activity.playlist is replaced, because the comparison must be made
		// against the playlist the service may be holding now.
		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(
				action)) {
			// Hand the new playlist to the service only if it has none
			// or is using ours.
			boolean replacePlaylist = activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
					activity.audioService.getPlaylist().isSamePlaylist(
							activity.playlist));

			// Keep the shuffle and repeat modes we're currently using.
			RepeatMode repeatMode = activity.getRepeatMode();
			// Both modes come from the saved preferences first, so they override whatever modes
			// the loaded file carried.
			PlaylistMode shuffleMode = activity.getShuffleMode();
			Playlist newPlaylist = Audio115872_PlaylistManager.getCurrentPlaylist();
			// With no playlist from the manager, the activity keeps its old list; only the expand
			// branch still hides the spinner.
			if(newPlaylist!=null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.setPlaylistTracksIfNeeded(
						activity.playlist);

				activity.setupListAdapter(activity.getListView());

				activity.updateIndicators();

				// Only the load branch saves here; after an expansion the manager saves, since
				// expandPlaylist asks for saving after expanding.
				activity.savePlaylist();

				if(replacePlaylist) {
					activity.audioService.setPlaylist(
							activity.playlist);
					activity.audioService.refresh();
				}

				activity.updateSeekBar();

				// A paused service gets the blinking elapsed time back after the seek bar has been
				// rebuilt.
				if(activity.audioService != null &&
						activity.isPlayingOurPlaylist() &&
						activity.audioService.getState() == PlayerState.Paused) {
					activity.startTimeBlinking();
				}
			}
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".
				equals(action)) {
			// Expansion builds the list from the track resource arrays and is answered by
			// PLAYLIST_EXPANDED.
			activity.expandPlaylist();
		} else if("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(
				action)) {
			// Hand the new playlist to the service only if it has none
			// or is using ours.
			boolean replacePlaylist = activity.audioService != null &&
					(activity.audioService.getPlaylist() == null ||
					activity.audioService.getPlaylist().isSamePlaylist(
							activity.playlist));

			// Keep the shuffle and repeat modes we're currently using.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode shuffleMode = activity.getShuffleMode();
			Playlist newPlaylist = Audio115872_PlaylistManager.getCurrentPlaylist();
			if(newPlaylist!=null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(shuffleMode);
				activity.setPlaylistTracksIfNeeded(
						activity.playlist);

				activity.setupListAdapter(activity.getListView());

				activity.updateIndicators();

				if(replacePlaylist) {
					activity.audioService.setPlaylist(
							activity.playlist);
					activity.audioService.refresh();
				}
			}
			activity.hideRefreshProgress();
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(
				action)) {
			// Nothing to do when the playlist has been saved.
		} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115872.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString = intent.getStringExtra(
					"com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
			// A missing or unknown status name leaves status null, and nothing happens.
			PlaylistStatus status = null;
			if(statusString!=null) {
				try {
					status = PlaylistStatus.valueOf(statusString);
				} catch (IllegalArgumentException iae) {
					status = null;
				}
			}
			if(status!=null) {
				switch(status) {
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
