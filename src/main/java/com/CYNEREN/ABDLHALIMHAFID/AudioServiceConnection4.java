package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4
implements ServiceConnection {
	final Audio115872 activity;

	AudioServiceConnection4(Audio115872 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		// The binder must be a ServiceBinder holding an AudioService; any other type throws
		// ClassCastException.
		activity.audioService = (AudioService) ((ServiceBinder)service).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
		activity.checkBound();
		// A paused player is passed on to the activity before the playlist is checked.
		if (activity.audioService.getState() == PlayerState.Paused) {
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
				activity.audioService.setAutoResume(Audio115872.isAutoResumeEnabled());
			} else if (activity.playlist.isSamePlaylist(playlist)) {
				activity.playlist = playlist;
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115872.isAutoResumeEnabled());
				boolean position = Audio115872.isAutoResumeEnabled();
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter!=null)
					adapter.setPlaylist(playlist);
			} //if
			
			boolean i = Audio115872.isAutoResumeEnabled();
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
		activity.serviceBound = false;
	}
}
