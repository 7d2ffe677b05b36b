/*
 * Runs when the playback service binds to Audio115311. It stores the service, sets bound,
 * refreshes the seek bar and controls, and starts the time blinking if playback is paused. It then
 * settles which playlist both sides use: when the service already has the same non-empty playlist,
 * the activity and its adapter take the service's instance; when the service has none, it receives
 * the activity's playlist. A pending autoplay request runs once, then the mode indicators are
 * updated.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
        this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
        this.activity.bound = true;
        this.activity.updateSeekBar();
        Audio115311.updateControls();
        // A paused player makes the time display blink from the moment of connection.
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            Audio115311.startTimeBlinking(this.activity);
        }

        if (this.activity.playlist != null && this.activity.audioService != null) {
            final Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            // A null or empty service playlist counts as none. A non-empty playlist that differs
            // from the activity's is left alone, and nothing is pushed to the service.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (this.activity.playlist.isSamePlaylist(servicePlaylist)) {
                    // The activity adopts the service's instance, so both work on one shared
                    // playlist object and the adapter is pointed at it.
                    this.activity.playlist = servicePlaylist;
                    this.activity.audioService.refresh();
                    this.activity.audioService.setAutoResume(Audio115311.isAutoResumeEnabled());
                    Audio115311.isAutoResumeEnabled();
                    PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                // The service takes the activity's playlist, is refreshed and gets the current
                // auto-resume setting.
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refresh();
                this.activity.audioService.setAutoResume(Audio115311.isAutoResumeEnabled());
            }

            Audio115311.isAutoResumeEnabled();
            // pendingAutoplay is consumed here: the first track plays and the flag is cleared, so
            // a later reconnect does not start it again.
            if (this.activity.pendingAutoplay) {
                Audio115311.playFirstTrack(this.activity);
                Audio115311.clearPendingAutoplay(this.activity);
            }
        }

        Audio115311.updateModeIndicators(this.activity);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Only bound is cleared; audioService keeps its reference.
        this.activity.bound = false;
    }

    PlaybackServiceConnection(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
