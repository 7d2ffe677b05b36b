package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * ServiceConnection for the AudioService service. Once the service is connected
 * or disconnected, the Audio115300 object is updated.
 * 
 */
final class PlayerServiceConnection implements ServiceConnection {
	final Audio115300 audio;

	PlayerServiceConnection(Audio115300 audio) {
		this.audio = audio;
	}

	// Called when the service is connected to the client.
	@Override
	public void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// Get the AudioService from the binder.
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		audio.serviceConnected = true;

		audio.updateSeekBar();

		Audio115300.getLogTag();

		// Listeners are enabled here only when the service reports Paused.
		if (audio.audioService.getState() == PlayerState.Paused) {
			audio.startTimeBlinking();
		}

		// Is there a playlist to load?
		if (audio.playlist != null && audio.audioService != null) {
			final Playlist serviceList = audio.audioService.getPlaylist();
			// If the service already holds a non-empty playlist, it is adopted only when it
			// matches. The activity then shares the service's object. If it does not match, the
			// service keeps its own list.
			if (serviceList != null && serviceList.size() != 0) {
				// Check if the playlist is the same one already loaded in
				// the service.
				final boolean isSame = audio.playlist.isSamePlaylist(serviceList);
				if (isSame) {
					audio.playlist = serviceList;

					audio.audioService.refresh();
					audio.audioService.setAutoResume(Audio115300.isAutoResumeEnabled());
					Audio115300.isAutoResumeEnabled();
					final PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(serviceList);
					}
				}
			} else {
				// The service had no playlist, so the activity's playlist is pushed into it.
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.refresh();
				audio.audioService.setAutoResume(Audio115300.isAutoResumeEnabled());
			}
			Audio115300.isAutoResumeEnabled();
			// Autoplay runs after the playlist is set, and the flag is cleared so it runs once.
			if (audio.pendingAutoplay) {
				audio.autoplay();
				audio.clearPendingAutoplay();
			}
		}
		// Runs whether or not a playlist was loaded.
		audio.updateModeIndicators();
	}

	// Called when the service is disconnected from the client.
	@Override
	public void onServiceDisconnected(final ComponentName name) {
		// Only the flag is cleared. audioService keeps its last reference.
		audio.serviceConnected = false;
	}
}
