/*
 * Reacts to the playlist manager's broadcasts about the activity's saved playlist. A loaded or
 * expanded list replaces the activity's playlist, a missing saved list starts an expansion, and an
 * expansion error hides the progress indicator. Loaded and expanded lists take the same path: the
 * stored modes are applied, the service is moved onto the list, the adapter and list position are
 * restored and the mode icons redrawn. The list arrives through
 * Audio115876_PlaylistManager.getCurrentPlaylist, not in the intent.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio115876$PlaylistManagerReceiver extends BroadcastReceiver 
    {    	
    	final Audio115876 activity;
        
        public Audio115876$PlaylistManagerReceiver(Audio115876 activity)
        {
            super();
            
            this.activity = activity;
        }
        
        @Override
        public void onReceive(Context context, Intent intent) {
		   	boolean ourPlaylist;
        	String action = intent.getAction();
        	if ("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        		//Whether the service is playing (or can take) this activity's playlist
        		ourPlaylist = true;
				// Computed before activity.playlist is replaced. Since && binds tighter than ||,
				// the result is false with no service or when the service holds a different list,
				// and true when the service holds no list at all.
				if (activity.audioService == null || activity.audioService.getPlaylist() != null
						&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
    				ourPlaylist = false;        		
				// The modes come from shared preferences and override whatever the saved list
				// carried.
				RepeatMode mode = activity.getRepeatMode();
	        	PlaylistMode order = activity.getPlaylistMode();
	    		Playlist savedPlaylist = Audio115876_PlaylistManager.getCurrentPlaylist();
	    		// A null saved list leaves the activity's playlist and views untouched.
	    		if (savedPlaylist != null) {
	    			activity.playlist = savedPlaylist;
	    			activity.playlist.setRepeatMode(mode);
	    			activity.playlist.setPlaylistMode(order);
	    			activity.syncServicePlaylist(activity.playlist);
		    		activity.restoreListState(activity.getListView());
		            //Update the mode icons
		    		activity.updateModeIndicators();
		            activity.savePlaylist();
	    			// ourPlaylist is true only with a non-null service, so these calls never see a
	    			// null audioService.
	    			if (ourPlaylist) {
	    				//Should be playing this playlist
			        	activity.audioService.setPlaylist(activity.playlist);
			        	activity.audioService.refresh();
	    			}
	    			activity.refreshSeekBar();
    				// A paused track on this list restarts the time blinking that a Paused
    				// broadcast would normally start.
    				if (activity.audioService != null && activity.isPlayingPlaylist()
    	                && activity.audioService.getState() == PlayerState.Paused) {
    					activity.startTimeBlinking();
    				}
	        	}
        	} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        		//Build the playlist from the embedded arrays
        		activity.expandPlaylist();
        	} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        		ourPlaylist = true;
				if (activity.audioService == null || activity.audioService.getPlaylist() != null
						&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
    				ourPlaylist = false;        		
				RepeatMode mode = activity.getRepeatMode();
	        	PlaylistMode order = activity.getPlaylistMode();
	    		Playlist savedPlaylist = Audio115876_PlaylistManager.getCurrentPlaylist();
	    		if (savedPlaylist != null) {
	    			activity.playlist = savedPlaylist;
	    			activity.playlist.setRepeatMode(mode);
	    			activity.playlist.setPlaylistMode(order);
	    			activity.syncServicePlaylist(activity.playlist);
		    		activity.restoreListState(activity.getListView());
		            //Update the mode icons
		    		activity.updateModeIndicators();
	    			if (ourPlaylist) {
	    				//Should be playing this playlist
			        	activity.audioService.setPlaylist(activity.playlist);
					    activity.audioService.refresh();
	    			}
	        	}
        		// Runs whether or not a list came back, ending the progress that expandPlaylist
        		// started.
        		activity.hideExpandProgress();
        	} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            	
        	} else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115876.PlaylistManager.broadcast.ERROR".equals(action)) {
        		String statusString = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
        		if (statusString != null) {
        			// valueOf throws IllegalArgumentException for an unknown name; only
        			// ERROR_EXPANDING changes anything.
        			PlaylistStatus status = PlaylistStatus.valueOf(statusString);
        			
        			switch (status) {
        			case ERROR_EXPANDING:
	            		activity.hideExpandProgress();
	            		break;
					default:
						break;
        			}
        		}
        	}
        }
    }
