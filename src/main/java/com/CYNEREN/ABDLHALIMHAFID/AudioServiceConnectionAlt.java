/*
 * Binds Audio115870 to the audio service: the connected service and the bound flag go onto the
 * activity, the seek bar is refreshed, and a paused player sets the time view blinking. Playlists
 * are then reconciled. A non-empty service playlist equal to the activity's replaces it and is
 * pushed to the adapter, while a null or empty one is replaced by the activity's list. Autoplay
 * and the mode indicators follow.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnectionAlt implements ServiceConnection
{
    final Audio115870 activity;
    
    AudioServiceConnectionAlt(final Audio115870 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onServiceConnected(final ComponentName className, final IBinder service) {
        // The cast chain assumes the binder wraps an AudioService, and any other type throws
        // ClassCastException.
        this.activity.audioService = (AudioService)((ServiceBinder)service).getService();
        this.activity.serviceBound = true;
        this.activity.refreshSeekBar();
        Audio115870.access$4000();
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            Audio115870.startTimeBlinking(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            final Playlist temp = this.activity.audioService.getPlaylist();
            if (temp != null && temp.size() != 0) {
                if (this.activity.playlist.isSamePlaylist(temp)) {
                    // Taking the service's instance lets the activity, the adapter and the service
                    // share one Playlist object.
                    this.activity.playlist = temp;
                    this.activity.audioService.refresh();
                    this.activity.audioService.setAutoResume(Audio115870.isAutoResumeEnabled());
                    Audio115870.isAutoResumeEnabled();
                    final PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(temp);
                    }
                }
            }
            else {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refresh();
                this.activity.audioService.setAutoResume(Audio115870.isAutoResumeEnabled());
            }
            Audio115870.isAutoResumeEnabled();
            if (this.activity.pendingAutoplay) {
                // Autoplay only runs when the activity had a playlist; otherwise pendingAutoplay
                // stays set.
                Audio115870.playFirstTrack(this.activity);
                Audio115870.clearPendingAutoplay(this.activity);
            }
        }
        Audio115870.updateModeIndicators(this.activity);
    }
    
    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // Only serviceBound is reset, and audioService still refers to the last service.
        this.activity.serviceBound = false;
    }
}
