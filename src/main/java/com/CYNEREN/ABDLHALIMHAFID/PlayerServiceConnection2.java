/*
 * Connects the activity to the audio player service. On connect it stores the service, updates the
 * seek bar and controls, and starts the time blink if playback is paused. It then reconciles
 * playlists: the service gets the activity's list if its own is empty, or the activity adopts the
 * service's instance if both are the same playlist. Any pending autoplay starts after that, and
 * the mode indicators are updated last.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection {
    final Audio115301 activity;

    PlayerServiceConnection2(Audio115301 audio115301) {
        this.activity = audio115301;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        Audio115301.refreshPlaybackUi();
        // The time display blinks only when the service reports the Paused state at connect time.
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            Audio115301.startTimeBlinking(this.activity);
        }
        if (!(this.activity.playlist == null || this.activity.audioService == null)) {
            Playlist serviceList = this.activity.audioService.getPlaylist();
            // A null or empty service playlist is replaced with the activity's playlist, which is
            // then refreshed, and the auto-resume setting is passed on.
            if (serviceList == null || serviceList.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refresh();
                this.activity.audioService.setAutoResume(Audio115301.isAutoResumeEnabled());
            } else if (this.activity.playlist.isSamePlaylist(serviceList)) {
                // For the same playlist, the activity and its adapter switch to the service's
                // instance, so both read the one list the service changes. A different, non-empty
                // service playlist is left untouched.
                this.activity.playlist = serviceList;
                this.activity.audioService.refresh();
                this.activity.audioService.setAutoResume(Audio115301.isAutoResumeEnabled());
                Audio115301.isAutoResumeEnabled();
                PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(serviceList);
                }
            }
            Audio115301.isAutoResumeEnabled();
            // Pending playback starts only when pendingAutoplay is set, after the list view is
            // refreshed.
            if (this.activity.pendingAutoplay) {
                Audio115301.clearPendingAutoplay(this.activity);
                Audio115301.startPendingPlayback(this.activity);
            }
        }
        Audio115301.updateModeIndicators(this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the bound flag is cleared; audioService keeps its old reference.
        this.activity.serviceBound = false;
    }
}
