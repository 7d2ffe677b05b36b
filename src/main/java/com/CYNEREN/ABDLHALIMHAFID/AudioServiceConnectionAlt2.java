package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionAlt2
implements ServiceConnection {
	final Audio115873 activity;

	AudioServiceConnectionAlt2(Audio115873 activity) {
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
		if (activity.audioService.getState()==PlayerState.Paused) {
			activity.doPause();
		} //if

		if ((activity.playlist!=null) && (activity.audioService!=null)) {
			Playlist playlist = activity.audioService.getPlaylist();
			// An empty player gets this activity's playlist and plays from the stored position. A
			// player holding a different playlist wins, and the activity and adapter switch to
			// that playlist.
			if ((playlist==null) || (playlist.size()==0)) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.playTrack(Audio115873.getPlaylistPosition());
			} else if (activity.playlist.differsFrom(playlist)) {
				activity.playlist = playlist;
				activity.audioService.refresh();
				activity.audioService.playTrack(Audio115873.getPlaylistPosition());
				int position = Audio115873.getPlaylistPosition();
				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
				if (adapter!=null)
					adapter.setPlaylist(playlist);
			} //if
			
			int i = Audio115873.getPlaylistPosition();
			// A scroll requested before binding is done now, and only once.
			if (activity.pendingScrollToCurrent) {
				activity.scrollToCurrent();
				activity.finishScrollToCurrent();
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
