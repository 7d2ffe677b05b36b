/*
 * On connecting to the player service, stores the AudioService on the Audio115878 activity,
 * updates the seek bar, and starts the time blinking if playback is paused. It then reconciles
 * playlists. An empty player takes the activity's playlist, a matching one replaces the activity's
 * and adapter's copy, and a different one is left alone. A pending autoplay then runs once, and
 * mode indicators are updated last.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection8
implements ServiceConnection
{
	PlayerServiceConnection8(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
	{
		activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
		activity.isBound = true;
		activity.updateSeekBar();
		Audio115878.access$4000();
		if(activity.audioService.getState() == PlayerState.Paused)
			Audio115878.startTimeBlinking(activity);
		if(activity.playlist != null && activity.audioService != null)
		{
			Playlist playlist = activity.audioService.getPlaylist();
			// A null or zero-size player playlist is replaced by the activity's, followed by
			// refresh and the auto-resume setting.
			if(playlist == null || playlist.size() == 0)
			{
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115878.isAutoResumeEnabled());
			} else
			if(activity.playlist.isSamePlaylist(playlist))
			{
				// The activity adopts the service's instance instead of keeping its own matching
				// copy, and the adapter is pointed at the same object.
				activity.playlist = playlist;
				activity.audioService.refresh();
				activity.audioService.setAutoResume(Audio115878.isAutoResumeEnabled());
				Audio115878.isAutoResumeEnabled();
				PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
				if(playlistadapter != null)
					playlistadapter.setPlaylist(playlist);
			}
			Audio115878.isAutoResumeEnabled();
			// Autoplay runs only after the playlist step; the flag is cleared so a later reconnect
			// does not start it again.
			if(activity.pendingAutoplay)
			{
				Audio115878.playFirstTrack(activity);
				Audio115878.clearPendingAutoplay(activity);
			}
		}
		Audio115878.updateModeIndicators(activity);
	}

	public final void onServiceDisconnected(ComponentName componentname)
	{
		// Only isBound is cleared; audioService still refers to the disconnected service.
		activity.isBound = false;
	}

	final Audio115878 activity;
}
