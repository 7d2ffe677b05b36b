/*
 * Binds Audio115876 to the playback service and syncs it on connect. It stores the service, marks
 * it bound, refreshes the seek bar and playback UI, and starts the time blink when the player is
 * paused. If the activity has a playlist, a non-empty matching service playlist is adopted by the
 * activity and adapter; a null or empty one is overwritten by the activity's. Any pending autoplay
 * then runs, and mode indicators update last. Disconnect only clears serviceBound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnectionB implements ServiceConnection {
	private final Audio115876 activity;

	PlaybackConnectionB(Audio115876 activity) {
		this.activity = activity;
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {
		activity.audioService = (AudioService) ((ServiceBinder)binder).getService();
		activity.serviceBound = true;

		activity.refreshSeekBar();

		Audio115876.refreshPlaybackUi();

		if (activity.audioService.getState() == PlayerState.Paused) {
			activity.startTimeBlinking();
		}
		if (activity.playlist != null && activity.audioService != null) {
			Playlist playlistCheck = activity.audioService.getPlaylist();

			// A non-empty service playlist that is this same playlist replaces the activity's
			// playlist and the adapter's.
			if (playlistCheck != null && playlistCheck.size() != 0) {
				if (activity.playlist.isSamePlaylist(playlistCheck)) {
					// Service is playing this playlist
					activity.playlist = playlistCheck;

					activity.audioService.refresh();
					activity.audioService.setAutoResume(Audio115876.isAutoResumeEnabled());
					Audio115876.isAutoResumeEnabled();

					PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();

					if (adapter != null) {
						adapter.setPlaylist(playlistCheck);
					}
				}
			} else {
				// Only a null or empty service playlist reaches here; a non-empty different one
				// stays as it is.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115876.isAutoResumeEnabled());
			}

			Audio115876.isAutoResumeEnabled();
			// The autoplay request is used once and cleared immediately after playFirstTrack.
			if (activity.pendingAutoplay) {
				Audio115876.playFirstTrack(activity);
				Audio115876.clearPendingAutoplay(activity);
			}
		}

		activity.updateModeIndicators();
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		activity.serviceBound = false;
	}

}
