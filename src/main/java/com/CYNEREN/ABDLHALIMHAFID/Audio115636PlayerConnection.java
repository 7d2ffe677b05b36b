/*
 * Connection callbacks for the audio service. On connect it stores the service, updates the seek
 * bar and starts blinking if playback is paused. An empty service playlist is then given the
 * activity's, and a matching one replaces the activity's and the adapter's copies. Any pending
 * autoplay starts the first track, and the mode indicators are refreshed. On disconnect only
 * serviceBound is cleared, and the audioService reference remains.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio115636PlayerConnection implements ServiceConnection {
    final Audio115636 audio;

    Audio115636PlayerConnection(Audio115636 activity) {
        this.audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // Throws ClassCastException unless the binder is a ServiceBinder holding an AudioService.
        this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.audio.serviceBound = true;
        this.audio.updateSeekBar();
        Audio115636 activity = this.audio;
        Audio115636.isDebugLogging();
        if (this.audio.audioService.getState() == PlayerState.Paused) {
            this.audio.startBlinking();
        }
        if (!(this.audio.playlist == null || this.audio.audioService == null)) {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // When the service has no playlist or an empty one, it receives the activity's and
            // auto-resume follows the activity's setting; a different non-empty playlist is not
            // replaced.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.refresh();
                AudioService audioService = this.audio.audioService;
                Audio115636 target = this.audio;
                audioService.setAutoResume(Audio115636.isAutoResumeEnabled());
            } else if (this.audio.playlist.isSamePlaylist(servicePlaylist)) {
                // From here the activity, the adapter and the service all point at the service's
                // playlist object.
                this.audio.playlist = servicePlaylist;
                this.audio.audioService.refresh();
                AudioService audioService = this.audio.audioService;
                Audio115636 target = this.audio;
                audioService.setAutoResume(Audio115636.isAutoResumeEnabled());
                Audio115636 owner = this.audio;
                Audio115636.isAutoResumeEnabled();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            Audio115636 owner = this.audio;
            Audio115636.isAutoResumeEnabled();
            // A pending autoplay runs only after the playlist has been reconciled with the service.
            if (this.audio.pendingAutoplay) {
                this.audio.playFirstTrack();
                this.audio.clearPendingAutoplay();
            }
        }
        // Called after every connect, whether or not playlists were reconciled.
        this.audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // audioService is not cleared, so it can still be non-null while serviceBound is false.
        this.audio.serviceBound = false;
    }
}
