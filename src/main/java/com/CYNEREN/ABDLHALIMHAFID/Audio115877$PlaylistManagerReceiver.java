/*
 * Applies the playlist manager's broadcasts to an Audio115877. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED both take the manager's current playlist, give it the activity's repeat and
 * shuffle modes, sync it into the audio service, and rebuild the list and indicators; a load also
 * saves the playlist and refreshes the seek bar, while an expansion ends the refresh progress.
 * PLAYLIST_NOT_LOADED starts an expansion, whose result comes back here as PLAYLIST_EXPANDED. An
 * ERROR with status ERROR_EXPANDING also ends the progress.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115877$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio115877 activity;

	public Audio115877$PlaylistManagerReceiver(Audio115877 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final boolean isPlayingPlaylist;
		final Playlist newPlaylist;
		String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// This is computed before activity.playlist is replaced, so it tests the service's
			// playlist against the old one; a service holding no playlist also counts.
			isPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			// The modes are read before the swap so the new playlist keeps the current settings
			// rather than the ones it was built with.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			newPlaylist = Audio115877_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null)
			{
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateIndicators();
				activity.savePlaylist();
				// This hand-off also reaches a service that held the old playlist when
				// syncServicePlaylist returned early because the new one is not the same playlist.
				if (isPlayingPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.updateSeekBar();
				// updateSeekBar never starts the time animation, so a load while paused on this
				// playlist restarts it here.
				if (activity.audioService != null && activity.isPlayingPlaylist()
						&& activity.audioService.getState() == PlayerState.Paused)
				{
					activity.startTimeAnimation();
				}
			}
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			activity.expandPlaylist();
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			isPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			newPlaylist = Audio115877_PlaylistManager.getCurrentPlaylist();
			if (newPlaylist != null)
			{
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateIndicators();
				if (isPlayingPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// Progress ends even when the manager returned no playlist.
			activity.hideRefreshProgress();
		}
		else if (!"com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.CYNEREN.ABDLHALIMHAFID.Audio115877.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String playlistString = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
			if (playlistString != null)
			{
				// valueOf throws for an unknown status name; only ERROR_EXPANDING leads to any
				// action.
				final PlaylistStatus playlistStatus = PlaylistStatus.valueOf(playlistString);
				switch (playlistStatus)
				{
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
