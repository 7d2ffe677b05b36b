/*
 * Connects the Audio115316 activity to the playback service and brings both into line once bound.
 * On connect it stores the service, refreshes the seek bar and starts the time blink if the player
 * is paused. It then reconciles playlists: the service copy is adopted when it is the same
 * playlist, and the local one is pushed when the service has none. Pending autoplay is served
 * after that, and mode indicators are updated last. Disconnect only records the unbound state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2
implements ServiceConnection {

    final Audio115316 activity;

    PlaybackServiceConnection2(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        activity.audioService =
            (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;

        activity.updateSeekBar();
        Audio115316.access$4000();
        // Only the Paused state starts blinking here; no blink is started for any other state.
        if (activity.audioService.getState() == PlayerState.Paused) {
            Audio115316.startTimeBlinking(activity);
        }

        if ((activity.playlist != null)) {
            if ((activity.audioService != null)) {
                Playlist servicePlaylist = activity.audioService.getPlaylist();
                // A non-empty service copy of this playlist replaces the local one; an empty or
                // null one receives the local playlist instead.
                if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
                    // A non-empty service playlist that is not the same playlist fails this test.
                    // Neither side changes then, and only autoplay and the indicators run.
                    if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                        // After this, the activity and the service share one Playlist object, and
                        // the adapter is switched to that object as well.
                        activity.playlist = servicePlaylist;
                        activity.audioService.refresh();
                        activity.audioService.setAutoResume(Audio115316.isAutoResumeEnabled());
                        Audio115316.isAutoResumeEnabled();
                        PlaylistAdapter listAdapter = (PlaylistAdapter) activity.getListAdapter();
                        if (listAdapter != null) {
                            listAdapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    // Empty or null service playlist: the service receives the local one, is
                    // refreshed, and takes auto-resume from the activity.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refresh();
                    activity.audioService.setAutoResume(Audio115316.isAutoResumeEnabled());
                }
                Audio115316.isAutoResumeEnabled();
                // Autoplay runs after the playlists are reconciled. The flag is cleared straight
                // after, so one connection serves it once.
                if (activity.pendingAutoplay) {
                    Audio115316.playFirstTrack(activity);
                    Audio115316.clearPendingAutoplay(activity);
                }
            }
        }

        Audio115316.updateModeIndicators(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {

        // Unlike the cache connection, audioService is not cleared here; only serviceBound records
        // the disconnect.
        activity.serviceBound = false;

    }
}
