package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the playlist manager broadcasts.
 */

public class Audio115316$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio115316 activity;	
	
	public Audio115316$PlaylistManagerReceiver(Audio115316 activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Returns the playlist status with the given name, or null if there is none.
	 */
	private static PlaylistStatus parsePlaylistStatus(String name)
	{
		if (name == null)
		{
			return null;
		}
		try
		{
			return PlaylistStatus.valueOf(name);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}
	
    /**
     * Process the playlist manager intent.
     * @param context The context that received the intent.
     * @param intent The broadcast intent.
     */
    @Override public void onReceive(Context context, Intent intent)
    {
		String action = intent.getAction();
		// syncPlayer is computed before the playlist is replaced, because it compares the
		// service's list with the old one.
		if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
    	{
			// Hand the new playlist to the player if it plays our list or none.
			boolean syncPlayer = this.activity.audioService != null && 
					(this.activity.audioService.getPlaylist() != null ? this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist) : true);
					
			// Hang on to the repeat and playlist modes.
			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlaylistMode playlistMode = this.activity.getPlaylistMode();
			
			// The loaded list takes the modes stored in preferences, so a reload keeps the user's
			// shuffle and repeat choice.
			Playlist currentPlaylist = Audio115316_PlaylistManager.getCurrentPlaylist();
			if (currentPlaylist != null)
			{
				this.activity.playlist = currentPlaylist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlaylistMode(playlistMode);						
	            
				// First move the player to the new list if it plays the same tracks, then show it
				// and update the indicators.
				Audio115316.syncServicePlaylist(this.activity, this.activity.playlist);
				
				// Now display the new list.
				Audio115316.refreshListView(this.activity, this.activity.getListView());
				
				// Update the indicators.
				Audio115316.updateModeIndicators(this.activity);
				
				// Force write.
				this.activity.savePlaylist();
																		
				// A service that had no playlist also receives the new list.
				if (syncPlayer)
				{
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.refresh();
				}
		            	
				Audio115316.access$3300();
				this.activity.updateSeekBar();
				Audio115316.access$4000();
				
				// Do we need to restart the ticker?
				if (this.activity.audioService != null && 
					this.activity.isPlayingPlaylist() &&
					this.activity.audioService.getState() == PlayerState.Paused)
		        {
					Audio115316.startTimeBlinking(this.activity);
		        }
				Audio115316.isAutoResumeEnabled();
			}  
    	}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
    	{
			// If the offline file doesn't exist we will need to expand it.		
	    	this.activity.expandPlaylist();
    	}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
    	{
			// Hand the new playlist to the player if it plays our list or none.
			boolean syncPlayer = this.activity.audioService != null && 
					(this.activity.audioService.getPlaylist() != null ? this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist) : true);
			
			// Hang on to the repeat and playlist modes.
			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlaylistMode playlistMode = this.activity.getPlaylistMode();
			
			Playlist currentPlaylist = Audio115316_PlaylistManager.getCurrentPlaylist();
			if (currentPlaylist != null)
			{
				this.activity.playlist = currentPlaylist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlaylistMode(playlistMode);	            
	            	            	
				Audio115316.syncServicePlaylist(this.activity, this.activity.playlist);
	        	
				// Now display the new list.
				Audio115316.refreshListView(this.activity, this.activity.getListView());
				Audio115316.updateModeIndicators(this.activity);
				
				if (syncPlayer)
				{
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.refresh();
				}
				Audio115316.isAutoResumeEnabled();
			}
	                			   			
			// Stop the progress indicator.
	   		this.activity.hideRefreshProgress();
    	}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
    	{
    	}
		else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115316.PlaylistManager.broadcast.ERROR".equals(action))
    	{
			// Only ERROR_EXPANDING has a handler, which stops the refresh spinner. Unknown or
			// missing statuses are ignored.
			String status = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
			PlaylistStatus playlistError = parsePlaylistStatus(status);
			if (playlistError != null)
			{
				switch (playlistError)
				{
					case ERROR_EXPANDING:
					{
						// Stop the progress indicator.
						this.activity.hideRefreshProgress();
						break;
					}    
					
					default:
					{
						break;
					}    
				}
			}
    	}
    }
}
