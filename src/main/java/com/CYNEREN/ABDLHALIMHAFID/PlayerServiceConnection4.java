package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Service binder handler for audio playback — binds to the active AudioService,
// reconciles the playlist with what the service already holds, then resumes
// playback if pendingRestore is set.
final class PlayerServiceConnection4 implements ServiceConnection {
	final Audio115321 activity;
	PlayerServiceConnection4(Audio115321 activity) {
		this.activity = activity;
	}
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// The binder must be a ServiceBinder, or this cast throws ClassCastException.
		activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		activity.updatePlaybackUi();
		Audio115321.tracePosition();
		// Update the play/pause state when the service is paused
		if (activity.audioService.getState() == PlayerState.Paused) {
			Audio115321.startTimeBlinking(activity);
		}
		// Without a local playlist, the sync and restore steps are skipped, but the views below
		// are still refreshed.
		if (activity.playlist != null && activity.audioService != null) {
			final Playlist currentPlaylist = activity.audioService.getPlaylist();
			// If service has no playlist, set ours
			if (currentPlaylist == null || currentPlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115321.isAutoResumeEnabled());
			} else {
				// Same playlist - take over the service's playlist
				if (activity.playlist.isSamePlaylist(currentPlaylist)) {
					// The service's playlist replaces the local one, and the adapter is pointed at
					// that same object.
					activity.playlist = currentPlaylist;
					activity.audioService.refresh();
					activity.audioService.setAutoResume(Audio115321.isAutoResumeEnabled());
					Audio115321.isAutoResumeEnabled();
					// Get updated adapter and sync with playlist
					final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(currentPlaylist);
					}
				}
			}
			Audio115321.isAutoResumeEnabled();
			// Resume playback if needed
			if (activity.pendingAutoplay) {
				// Restore runs only when a local playlist exists and pendingRestore is set.
				activity.playTrack(0);
				Audio115321.clearPendingAutoplay(activity);
			}
		}
		Audio115321.updateModeIndicators(activity);
	}
	@Override
	public final void onServiceDisconnected(final ComponentName name) {
		// Only the bound flag is cleared; audioService keeps its reference after a disconnect.
		activity.serviceBound = false;
	}
}
