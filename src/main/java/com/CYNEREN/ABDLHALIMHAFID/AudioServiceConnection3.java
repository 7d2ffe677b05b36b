/*
 * Receives the bound audio service for Audio115305 and makes the activity and the service agree on
 * one playlist. After storing the service and the bound flag, it refreshes the seek bar and starts
 * the time blink if the player is paused. It then either adopts a matching non-empty service
 * playlist or hands the activity's playlist to the service. A pending autoplay request is served
 * last, and the mode indicators are updated on every connect.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Wires the bound audio service into Audio115305.
 */
final class AudioServiceConnection3 implements ServiceConnection {
    final Audio115305 activity;

    AudioServiceConnection3 (final Audio115305 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected (final ComponentName className, final IBinder service) {
        // Any IBinder that is not a ServiceBinder makes this cast throw ClassCastException.
        final ServiceBinder binder = (ServiceBinder)service;
        this.activity.audioService = (AudioService) binder.getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        Audio115305.access$4000();
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            Audio115305.startTimeBlinking (this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            final Playlist temp = this.activity.audioService.getPlaylist();
            if (temp != null && temp.size() != 0) {
                // A non-empty service playlist that differs from the activity's passes through
                // both branches unchanged, so each side keeps its own list.
                if (this.activity.playlist.isSamePlaylist (temp)) {
                    this.activity.playlist = temp;
                    this.activity.audioService.refresh();
                    this.activity.audioService.setAutoResume (Audio115305.isAutoResumeEnabled());
                    Audio115305.isAutoResumeEnabled();
                    final PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist (temp);
                    }
                }
            }
            else {
                // Reached when the service's playlist is null or has 0 items.
                this.activity.audioService.setPlaylist (this.activity.playlist);
                this.activity.audioService.refresh();
                this.activity.audioService.setAutoResume (Audio115305.isAutoResumeEnabled());
            }
            Audio115305.isAutoResumeEnabled();
            // pendingAutoplay is only acted on inside this playlist block, so with a null activity
            // playlist the flag stays set.
            if (this.activity.pendingAutoplay) {
                Audio115305.playFirstTrack (this.activity);
                Audio115305.clearPendingAutoplay (this.activity);
            }
        }
        Audio115305.updateModeIndicators (this.activity);
    }

    @Override
    public final void onServiceDisconnected (final ComponentName className) {
        // Only serviceBound is reset here, and audioService keeps pointing at the last service.
        this.activity.serviceBound = false;
    }
}
