/*
 * Connects the Audio115319 screen to AudioService. When the binder arrives, it stores the service,
 * marks it connected and refreshes the seek bar, display and mode indicators. It then reconciles
 * playlists. If the service already holds a non-empty playlist that isSamePlaylist accepts, the
 * screen adopts the service's instance and its adapter is pointed at it. If the service holds
 * none, the screen's playlist is pushed to the service. A pending autoplay request starts track 0
 * and is then cleared. Disconnection only resets serviceConnected.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioConnection implements ServiceConnection {

    final Audio115319 audio;

    AudioConnection(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a ServiceBinder whose getService returns an AudioService, otherwise
        // this cast throws ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        Audio115319.updateDisplay();

        // startTimeBlinking runs only when the service reports Paused at connect time.
        if (audio.audioService.getState() == PlayerState.Paused) {
            Audio115319.startTimeBlinking(audio);
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setAutoResume(Audio115319.isAutoResumeEnabled());
                    Audio115319.isAutoResumeEnabled();
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoResume(Audio115319.isAutoResumeEnabled());
            }
            Audio115319.isAutoResumeEnabled();
            if (audio.pendingAutoplay) {
                audio.playTrackAt(0);
                Audio115319.clearPendingAutoplay(audio);
            }
        }

        Audio115319.updateModeIndicators(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        audio.serviceConnected = false;
    }
}
