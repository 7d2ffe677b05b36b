/*
 * Applies the playlist manager's results to its activity. A loaded or expanded playlist replaces
 * the activity's current one, takes the shuffle and repeat modes stored in preferences, is handed
 * to the audio service and redrawn along with both mode indicators. PLAYLIST_NOT_LOADED makes the
 * activity expand the playlist instead, and an ERROR carrying ERROR_EXPANDING hides the progress
 * spinner.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class Audio115870$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio115870 activity;
	
	public Audio115870$PlaylistManagerReceiver(Audio115870 activity)
	{
		this.activity = activity;
	}
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
		{
			// Worked out before the activity's playlist is replaced: the service is given the new
			// list only when it has none or still holds the activity's old one.
			boolean replacingPlaylist = false;
			if ((activity.audioService != null) &&
				((activity.audioService.getPlaylist() == null) || 
				(activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))))
			{
				replacingPlaylist = true;
			}
			// The modes are read from preferences, so the user's stored choices override whatever
			// the loaded list carried.
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode mode = activity.getPlaylistMode();
			Playlist p = Audio115870_PlaylistManager.getCurrentPlaylist();
			if (p != null)
			{
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(mode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				// Only a loaded playlist is saved from here; an expansion asks the manager to save
				// through SAVE_AFTER_EXPANDING.
				activity.savePlaylist();
				if (replacingPlaylist)
				{
					// audioService is known to be non-null whenever replacingPlaylist is true.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
				activity.refreshSeekBar();
				// If the service is paused on our playlist, the ProgressAnimator is started again.
				if ((activity.audioService != null) && activity.isPlayingOurPlaylist() &&
					(activity.audioService.getState() == PlayerState.Paused))
				{
					if (activity.seekUpdater != null)
					{
						activity.seekUpdater.start();
					}
				}
			}
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			activity.expandPlaylist();
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
			boolean replacingPlaylist = false;
			if ((activity.audioService != null) &&
				((activity.audioService.getPlaylist() == null) || 
				(activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))))
			{
				replacingPlaylist = true;
			}
			final RepeatMode repeatMode = activity.getRepeatMode();
			final PlaylistMode mode = activity.getPlaylistMode();
			Playlist p = Audio115870_PlaylistManager.getCurrentPlaylist();
			if (p != null)
			{
				activity.playlist = p;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(mode);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getPlaylistMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				if (replacingPlaylist)
				{
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refresh();
				}
			}
			// The spinner is hidden even when the manager returned no playlist.
			activity.hideProgressIndicator();
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115870.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String s = intent.
				getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
			if (s != null)
			{
				// An unknown status name makes valueOf throw.
				PlaylistStatus status = PlaylistStatus.valueOf(s);
				switch (status)
				{
					case ERROR_EXPANDING:
						activity.hideProgressIndicator();
						break;
					default:
						break;
				}
			}
		}
	}
}
