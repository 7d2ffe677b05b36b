/*
 * Applies playlist manager results to the activity. After a load or an expansion, it takes the
 * manager's current playlist and reapplies the repeat and shuffle modes stored in preferences. It
 * then hands the playlist to the audio service and rebuilds the list, the indicators and the
 * playback controls. A report that nothing was loaded starts an expansion. An expansion result or
 * an expansion error hides the refresh spinner.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for PlaylistManager broadcasts.
 */
public class Audio115321$PlaylistManagerReceiver extends BroadcastReceiver {
    final Audio115321 activity;
    
    public Audio115321$PlaylistManagerReceiver(Audio115321 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        
        if ("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before the activity's playlist is replaced. It is true when a service is
            // bound and either holds no playlist or holds one that isSamePlaylist matches to the
            // old activity playlist, so the service is only repointed when it was not on some
            // other playlist.
            boolean serviceHasPlaylist = (activity.audioService != null && 
                								(activity.audioService.getPlaylist() == null || 
                								(activity.audioService.getPlaylist() != null && 
                									activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))));
            
            // Read from preferences so the new playlist takes the user's current modes.
            RepeatMode repeatMode = activity.getRepeatMode();
    		PlaylistMode playlistMode = activity.getPlaylistMode();

    		// A null current playlist skips every update below; in the expanded branch the spinner
    		// is still hidden.
    		Playlist playlist = Audio115321_PlaylistManager.getCurrentPlaylist();
    		
        	if (playlist != null) {
        		activity.playlist = playlist;
        		activity.playlist.setRepeatMode(repeatMode);
        		activity.playlist.setPlaylistMode(playlistMode);
        		
        		activity.syncServicePlaylist(activity.playlist);
        		
        		activity.refreshList(activity.getListView());
        		activity.updateShuffleIndicator(activity.getPlaylistMode());
        		activity.updateRepeatIndicator(activity.getRepeatMode());
                // Only the load branch saves; an expansion already carries SAVE_AFTER_EXPANDING in
                // its request.
                activity.requestPlaylistSave();
                
                // Runs after syncServicePlaylist, so the service receives the playlist and refresh
                // a second time.
                if (serviceHasPlaylist) {
        			activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.refresh();
        		}
                
                Audio115321.tracePlayback();
       	        activity.updatePlaybackUi();
       	        Audio115321.tracePosition();
       	        
       	        // A paused service blinks the current time.
       	        if (activity.audioService != null 
       	        		&& activity.isPlayingTrack() 
                	&& activity.audioService.getState() == PlayerState.Paused) {
                    // Matches the Paused case of the audio receiver, so a paused track keeps
                    // blinking after the list is rebuilt.
                    if (activity.progressAnimator != null) {
                        activity.progressAnimator.start();
                    }
                }
       	        
       	        Audio115321.isAutoResumeEnabled();
        	}
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        	// With no stored playlist, expansion builds one from the resource arrays and answers
        	// with PLAYLIST_EXPANDED.
        	activity.expandPlaylist();
        } else if ("com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            boolean serviceHasPlaylist = (activity.audioService != null && 
									(activity.audioService.getPlaylist() == null || 
									(activity.audioService.getPlaylist() != null && 
										activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))));
            
            RepeatMode repeatMode = activity.getRepeatMode();
    		PlaylistMode playlistMode = activity.getPlaylistMode();

    		Playlist playlist = Audio115321_PlaylistManager.getCurrentPlaylist();
    		
        	if (playlist != null) {
        		activity.playlist = playlist;
        		activity.playlist.setRepeatMode(repeatMode);
        		activity.playlist.setPlaylistMode(playlistMode);
        		
        		activity.syncServicePlaylist(activity.playlist);
        		
        		activity.refreshList(activity.getListView());
        		activity.updateShuffleIndicator(activity.getPlaylistMode());
        		activity.updateRepeatIndicator(activity.getRepeatMode());
        		
        		if (serviceHasPlaylist) {
        			activity.audioService.setPlaylist(activity.playlist);
        			activity.audioService.refresh();
        		}
        		
        		Audio115321.isAutoResumeEnabled();
        	}
        	// Hidden even when no playlist came back, so the spinner shown by expandPlaylist does
        	// not stay up.
        	activity.hideRefreshProgress();
        } else if (! "com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
        		&& "com.CYNEREN.ABDLHALIMHAFID.Audio115321.PlaylistManager.broadcast.ERROR".equals(action)) {
        	// Only ERROR arrives here. The STATUS extra has to name a PlaylistStatus or valueOf
        	// throws, and only ERROR_EXPANDING hides the spinner; other statuses are ignored.
        	String statusExtra = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.PlaylistManager.extra.STATUS");
        	if (statusExtra != null) {
        		PlaylistStatus status = PlaylistStatus.valueOf(statusExtra);
        		switch (status) {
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
