package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioPlayerServiceConnection implements ServiceConnection {

	AudioPlayerServiceConnection(Audio115310 audio) {
		this.audio = audio;
	}

	/**
	 * Stores the bound service, then hands it this activity's playlist unless it already holds a
	 * different non-empty one.
	 */
	public final void onServiceConnected(ComponentName className, IBinder service) {
		ServiceBinder binder = (ServiceBinder) service;
		audio.audioService = (AudioService) binder.getService();
		audio.isBound = true;
		audio.syncSeekBar();
		Audio115310.refreshProgressDisplay();
		// Check current state
		if (audio.audioService.getState() == PlayerState.Paused) {
			Audio115310.startTimeBlinking(audio);
		}
		// If we have a playlist and an audio service, make sure that the audio service is using it
		if (audio.playlist != null && audio.audioService != null) {
			// Check to see if the service already has a playlist
			Playlist svcPlaylist = audio.audioService.getPlaylist();
			if (svcPlaylist == null || svcPlaylist.size() == 0) {
				// If not, give service the loaded playlist
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.refresh();
				audio.audioService.setAutoResume(Audio115310.isAutoResumeEnabled());
			} else if (audio.playlist.isSamePlaylist(svcPlaylist)) {
				audio.playlist = svcPlaylist;
				audio.audioService.refresh();
				audio.audioService.setAutoResume(Audio115310.isAutoResumeEnabled());
				Audio115310.isAutoResumeEnabled();
				// Has the adapter been initialized?
				PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(svcPlaylist);
				}
			}
			Audio115310.isAutoResumeEnabled();
			// A pending autoplay is applied only once both a playlist and the service are
			// present.
			if (audio.pendingAutoplay) {
				Audio115310.playFirstTrack(audio);
				Audio115310.clearPendingAutoplay(audio);
			}
		}
		Audio115310.updateModeIndicators(audio);
	}

	public final void onServiceDisconnected(ComponentName className) {
		audio.isBound = false;
	}

	private final Audio115310 audio;
}
