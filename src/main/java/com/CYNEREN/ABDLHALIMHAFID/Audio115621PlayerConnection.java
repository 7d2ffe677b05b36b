/*
 * Connection callbacks for the audio playback service. On connect it keeps the service, refreshes
 * the seek bar and display, and starts the time blinking if playback is paused. It then reconciles
 * playlists: an empty service playlist receives the activity's, and a matching one replaces the
 * activity's and the adapter's copies. A pending autoplay then starts the first track, and the
 * mode indicators are updated. On disconnect only serviceConnected is cleared, so the audioService
 * reference stays set.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio115621PlayerConnection implements ServiceConnection {
    final Audio115621 audio;

    Audio115621PlayerConnection(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder holding an AudioService, or the casts throw
        // ClassCastException.
        this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.audio.serviceConnected = true;
        this.audio.updateSeekBar();
        Audio115621 activity = this.audio;
        Audio115621.refreshDisplay();
        // Playback that is already paused on connect gets the blinking time display straight away.
        if (this.audio.audioService.getState() == PlayerState.Paused) {
            Audio115621.startTimeBlinking(this.audio);
        }
        if (!(this.audio.playlist == null || this.audio.audioService == null)) {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // A null or empty service playlist takes the activity's playlist, and auto-resume is
            // set from the activity's setting; a different non-empty playlist in the service is
            // left as is.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                AudioService audioService = this.audio.audioService;
                Audio115621 target = this.audio;
                audioService.setAutoResume(Audio115621.isAutoResumeEnabled());
            } else if (this.audio.playlist.isSamePlaylist(servicePlaylist)) {
                // After this the activity, the adapter and the service share one playlist object,
                // so changes made by the service show in the list.
                this.audio.playlist = servicePlaylist;
                this.audio.audioService.refresh();
                AudioService audioService = this.audio.audioService;
                Audio115621 target = this.audio;
                audioService.setAutoResume(Audio115621.isAutoResumeEnabled());
                Audio115621 owner = this.audio;
                Audio115621.isAutoResumeEnabled();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            Audio115621 owner = this.audio;
            Audio115621.isAutoResumeEnabled();
            // A pending autoplay runs only after the playlist has been reconciled with the service.
            if (this.audio.pendingAutoplay) {
                Audio115621.playFirstTrack(this.audio);
                this.audio.clearPendingAutoplay();
            }
        }
        // Runs even when no playlist was reconciled, so the indicators match the service after
        // every connect.
        Audio115621.updateModeIndicators(this.audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The service reference is kept, so code that checks only for a non-null audioService may
        // still call it after this.
        this.audio.serviceConnected = false;
    }
}
