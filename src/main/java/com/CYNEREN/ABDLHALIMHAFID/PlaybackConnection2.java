/*
 * Binds Audio115875 to the playback service and syncs it on connect. The service is stored and
 * flagged, the seek bar and playback UI are refreshed, and the time blink starts when the player
 * is paused. With an activity playlist, a non-empty matching service playlist replaces the
 * activity's and the adapter's, and a null or empty one is replaced by the activity's. A pending
 * autoplay then plays the first track, and mode icons are updated last. Disconnect only clears the
 * connected flag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection2 implements ServiceConnection {
	private final Audio115875 activity;
	
	PlaybackConnection2(Audio115875 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {	
		activity.audioService = (AudioService) ((ServiceBinder)binder).getService();
		activity.serviceConnected = true;
		
		activity.updateSeekBar();

		Audio115875.refreshPlaybackUi();

		if (activity.audioService.getState() == PlayerState.Paused) {	
			Audio115875.startTimeBlinking(activity);				
		}	
		if (activity.playlist != null && activity.audioService != null) {
			Playlist playlistCheck = activity.audioService.getPlaylist();
			
			// A non-empty service playlist that is this same playlist replaces the activity's
			// playlist, and the adapter is pointed at it too.
			if (playlistCheck != null && playlistCheck.size() != 0) {
				if (activity.playlist.isSamePlaylist(playlistCheck)) {
					// Service is playing this playlist
					activity.playlist = playlistCheck;

					activity.audioService.refresh();
					activity.audioService.setAutoResume(Audio115875.isAutoResumeEnabled());
					Audio115875.isAutoResumeEnabled();
					
					PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					
					if (adapter != null) {
						adapter.setPlaylist(playlistCheck);
					}
				}		
			} else {
				// Reached only for a null or empty service playlist; a non-empty different
				// playlist is left untouched.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115875.isAutoResumeEnabled());
			}	
			
			Audio115875.isAutoResumeEnabled();
			// pendingAutoplay is consumed once and cleared right after playFirstTrack.
			if (activity.pendingAutoplay) {
				Audio115875.playFirstTrack(activity);
				Audio115875.clearPendingAutoplay(activity);
			}
		}
		
		Audio115875.updateModeIcons(activity);
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.serviceConnected = false;
	}
	
}
