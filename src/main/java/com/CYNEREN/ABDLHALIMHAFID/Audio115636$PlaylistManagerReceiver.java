/*
 * Reacts to the playlist manager's broadcasts by installing a loaded or expanded playlist into the
 * activity, asking for an expansion when no saved file could be loaded, and hiding the refresh
 * spinner when expansion ends or fails. The loaded and expanded branches share one sequence: note
 * whether the service holds the old list, put the saved repeat and shuffle modes on the new
 * playlist, sync it to the service, redraw the list and indicators, and give the new list to the
 * service when it was on the old one. The new playlist is taken from the manager's static current
 * playlist, not from the intent.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives notification from the playlist manager of playlist load, save and expansion status
 */
class Audio115636$PlaylistManagerReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose playlist, service and views each branch updates.
	 */
	final Audio115636 activity;
	
    public Audio115636$PlaylistManagerReceiver(Audio115636 activity)
    {
        this.activity = activity;
    }
	
    @Override
    public void onReceive(Context context, Intent receivedIntent)
    {
        String action = receivedIntent.getAction();

        if ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
    		// True when the service has no playlist or holds the activity's current one; it has to
    		// be worked out before activity.playlist is replaced, because afterwards the
    		// comparison would be made against the new list.
    		boolean playingOldPlaylist = false;
        	
    		if (activity.audioService != null)
			{
        		if (activity.audioService.getPlaylist() == null ||
        			activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
				{
         			playingOldPlaylist = true;       
				}
			}

        	// The modes are read from preferences before the swap so the new playlist takes the
        	// user's saved settings.
        	RepeatMode repeatMode = activity.getRepeatMode();
        	PlaylistMode playlistMode = activity.getPlaylistMode();
        	
        	Playlist newPlaylist = Audio115636_PlaylistManager.getCurrentPlaylist();
        	// A null current playlist leaves the activity's list and the screen untouched.
        	if (newPlaylist != null)
        	{
        		activity.playlist = newPlaylist;

        		activity.playlist.setRepeatMode(repeatMode);
        		
        		activity.playlist.setPlaylistMode(playlistMode);

        		// syncServicePlaylist() can move the new list's current index onto the track the
        		// service is playing, so the rows redrawn next show the right current track.
        		activity.syncServicePlaylist(activity.playlist);
        		
                activity.updateList(activity.getListView());
                
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                
                activity.updateRepeatIndicator(activity.getRepeatMode());

                // Only the loaded branch saves here; the expanded branch does not, since
                // expandPlaylist() already asked the manager to save after expanding.
                activity.savePlaylist();

                // playingOldPlaylist can only be true when audioService was non-null, so the
                // service calls here have a service to act on.
                if (playingOldPlaylist)
            	{
            		activity.audioService.setPlaylist(activity.playlist);
            		activity.audioService.refresh();
            	}

                Audio115636.shouldUpdateSeekBar();
                activity.updateSeekBar();
                Audio115636.isDebugLogging();

    			// A service paused on this playlist makes the current time blink, as the Paused
    			// state broadcast does.
    			if (activity.audioService != null && activity.isPlayingThisPlaylist() && 
    				activity.audioService.getState() == PlayerState.Paused)
    			{
    				activity.startBlinking();
    			}

    			Audio115636.isAutoResumeEnabled();
        	}
        }

        // No saved playlist could be loaded, so build it again
        else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
        	// expandPlaylist() shows the refresh spinner; PLAYLIST_EXPANDED or an ERROR with
        	// ERROR_EXPANDING status hides it again.
        	activity.expandPlaylist();
        }

        else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
    		// Same check as in the loaded branch, made before activity.playlist changes.
    		boolean playingOldPlaylist = false;
        	
    		if (activity.audioService != null)
			{
        		if (activity.audioService.getPlaylist() == null ||
        			activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
				{
         			playingOldPlaylist = true;       
				}
			}

        	RepeatMode repeatMode = activity.getRepeatMode();
        	PlaylistMode playlistMode = activity.getPlaylistMode();
        	
        	Playlist newPlaylist = Audio115636_PlaylistManager.getCurrentPlaylist();
        	if (newPlaylist != null)
        	{
            	activity.playlist = newPlaylist;

        		activity.playlist.setRepeatMode(repeatMode);
        		
        		activity.playlist.setPlaylistMode(playlistMode);

        		activity.syncServicePlaylist(activity.playlist);
        		
                activity.updateList(activity.getListView());
                
                activity.updateShuffleIndicator(activity.getPlaylistMode());
                
                activity.updateRepeatIndicator(activity.getRepeatMode());

                if (playingOldPlaylist)
            	{
            		activity.audioService.setPlaylist(activity.playlist);
            		activity.audioService.refresh();
            	}

                Audio115636.isAutoResumeEnabled();
        	}

        	// The spinner is hidden even when no playlist came back, so a failed expansion does
        	// not leave it spinning.
        	activity.hideActionProgress();
        }
        
        // There was some problem in the playlist manager
        else if (!"com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.CYNEREN.ABDLHALIMHAFID.Audio115636.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String statusText = receivedIntent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
            if (statusText != null)
            {
            	// The status extra is a PlaylistStatus constant name and valueOf throws for any
            	// other name; ERROR_EXPANDING is the one status that changes the screen.
            	PlaylistStatus status = PlaylistStatus.valueOf(statusText);
            	switch (status)
            	{
            		case ERROR_EXPANDING:
            		{
            			activity.hideActionProgress();
            			break;
            		}
            	
            		default:
            			break;
            	}
            }
        }
    }
}
