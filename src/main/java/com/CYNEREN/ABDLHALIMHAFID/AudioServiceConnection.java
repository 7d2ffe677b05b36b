package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the playback service and reconciles its playlist with the activity's playlist. The
 * service's playlist wins when it is non-empty and the same playlist.
 */
final class AudioServiceConnection implements ServiceConnection {

    final Audio115304 activity;

    AudioServiceConnection(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void onServiceConnected(ComponentName comp, IBinder binder) {
        // Cast the IBinder and get the AudioService instance
        ServiceBinder serviceBinder = (ServiceBinder) binder;
        // The cast assumes the binder is a ServiceBinder whose getService returns an AudioService.
        activity.audioService = (AudioService) serviceBinder
                .getService();
        activity.isServiceBound = true;
        activity.updateSeekBar();
        Audio115304.refreshPlaybackState();
        // Play/pause controls are synced only when the service reports Paused.
        if (activity.audioService.getState() == PlayerState.Paused) {

            Audio115304.startTimeBlinking(activity);
        }

        if (activity.playlist == null) {
        } else if (activity.audioService == null) {
        } else {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // If the service has no playlist or an empty one, the activity's playlist is handed
            // over with the auto-resume setting isAutoResumeEnabled returns.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refresh();
                activity.audioService.setAutoResume(Audio115304.isAutoResumeEnabled());
            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.refresh();
                activity.audioService.setAutoResume(Audio115304.isAutoResumeEnabled());
                Audio115304.isAutoResumeEnabled();
                PlaylistAdapter adapter = (PlaylistAdapter) activity
                        .getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            Audio115304.isAutoResumeEnabled();

            // A pending autoplay starts the first track, once.
            if (activity.pendingAutoplay) {
                Audio115304.playFirstTrack(activity);
                Audio115304.clearPendingAutoplay(activity);
            }

        }

        Audio115304.updateModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName classname) {
        // Only the bound flag is cleared; the audioService field keeps its value.
        activity.isServiceBound = false;
    }
}
