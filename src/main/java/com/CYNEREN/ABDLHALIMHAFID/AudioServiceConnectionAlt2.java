package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionAlt2
implements ServiceConnection {
	final Audio115307 activity;

	AudioServiceConnectionAlt2(Audio115307 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The binder must be a ServiceBinder holding an AudioService; any other type throws
		// ClassCastException.
		activity.audioService = (AudioService) ((ServiceBinder)service).getService();
		activity.serviceConnected = true;
		activity.updateSeekBar();
		activity.checkBound();
		// A paused player is passed on to the activity before the playlist is checked.
		if (activity.audioService.getState()==PlayerState.Paused) {
			activity.startTimeBlinking();
		} //if

		if ((activity.playlist!=null) && (activity.audioService!=null)) {
			Playlist playlist = activity.audioService.getPlaylist();
			// An empty player gets this activity's playlist and plays from the stored position. A
			// player holding this same playlist wins, and the activity and adapter switch to its
			// copy.
			if ((playlist==null) || (playlist.size()==0)) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115307.isAutoResumeEnabled());
			} else if (activity.playlist.isSamePlaylist(playlist)) {
				activity.playlist = playlist;
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115307.isAutoResumeEnabled());
				boolean position = Audio115307.isAutoResumeEnabled();
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter!=null)
					adapter.setPlaylist(playlist);
			} //if
			
			boolean i = Audio115307.isAutoResumeEnabled();
			// An autoplay requested before binding is done now, and only once.
			if (activity.pendingAutoplay) {
				activity.playFirstTrack();
				activity.clearPendingAutoplay();
			} //if

		} //if

		// Runs even without a playlist, so cache states follow the newly bound player.
		activity.updateCacheState();

	} //onServiceConnected()

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.serviceConnected = false;
	}
}
