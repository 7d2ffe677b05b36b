/*
 * Handles binding of the playback service. It stores the service reference and the
 * serviceConnected flag on audio, then syncs the activity and the service over one playlist. If
 * the service already holds a non-empty playlist that is the same as audio's, the activity adopts
 * the service's object and hands it to the adapter. If the service holds none, or an empty one,
 * the activity's playlist is pushed into it. A pending autoplay request is served and cleared
 * here, but only when audio has a playlist.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection for AudioService.
 * Manages playback service lifecycle and playlist binding.
 */
final class PlayerServiceConnection6 implements ServiceConnection {
    final Audio115874 audio;
    
    PlayerServiceConnection6(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        audio.audioService = (AudioService)((ServiceBinder)service).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        
        Audio115874.getLogTag();
        // A paused player starts the time blinking as soon as the screen binds.
        if (audio.audioService.getState() == PlayerState.Paused) {
            audio.startTimeBlinking();
        }
        
        // Nothing is synced, and autoplay is not served, when the activity has no playlist yet.
        if (audio.playlist != null && audio.audioService != null) {
            Playlist updatedPlaylist = audio.audioService.getPlaylist();
            if (updatedPlaylist != null && updatedPlaylist.size() != 0) {
                // A different non-empty playlist in the service is left as it is, and the activity
                // keeps its own.
                if (audio.playlist.isSamePlaylist(updatedPlaylist)) {
                    audio.playlist = updatedPlaylist;
                    audio.audioService.refresh();
                    audio.audioService.setAutoResume(Audio115874.isAutoResumeEnabled());
                    Audio115874.isAutoResumeEnabled();
                    PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(updatedPlaylist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refresh();
                audio.audioService.setAutoResume(Audio115874.isAutoResumeEnabled());
            }
            Audio115874.isAutoResumeEnabled();
            if (audio.pendingAutoplay) {
                audio.playFirstTrack();
                audio.clearPendingAutoplay();
            }
        }
        // Mode indicators refresh on every connect, whether or not a playlist was synced.
        audio.updateModeIndicators();
    }
    
    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; audioService keeps its old reference.
        audio.serviceConnected = false;
    }
}
