/*
 * Reacts to binding Audio115877 to the audio service. It stores the service, marks the activity
 * bound, syncs the seek bar and views, and restarts the time animation if playback is paused. It
 * then reconciles playlists: it adopts the service's playlist when it matches, hands its own over
 * when the service has none, and starts a pending autoplay once. Disconnect only clears bound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection7 implements ServiceConnection {


    final Audio115877 audioPlayer;


    PlayerServiceConnection7(Audio115877 audioTracksReceiver) {
        audioPlayer = audioTracksReceiver;
    }


    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        audioPlayer.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        audioPlayer.bound = true;
        audioPlayer.updateSeekBar();
        Audio115877.refreshPlaybackViews();
        // Paused playback restarts the time animation, so the paused time display is shown again
        // after rebinding.
        if (audioPlayer.audioService.getState() == PlayerState.Paused)
            audioPlayer.startTimeAnimation();
        if (audioPlayer.playlist != null && audioPlayer.audioService != null) {
            Playlist servicePlaylist = audioPlayer.audioService.getPlaylist();
            // A non-empty service playlist that differs from ours is left alone, and ours is not
            // pushed to the service.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (audioPlayer.playlist.isSamePlaylist(servicePlaylist)) {
                    // Adopt the service's playlist
                    audioPlayer.playlist = servicePlaylist;
                    audioPlayer.audioService.refresh();
                    audioPlayer.audioService.setAutoResume(Audio115877.isAutoResumeEnabled());
                    Audio115877.isAutoResumeEnabled();
                    // The adapter is pointed at the service's instance so the list shows the
                    // adopted playlist.
                    PlaylistAdapter adapter = (PlaylistAdapter) audioPlayer.getListAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
            } else {
                // Service has no playlist: hand it ours
                audioPlayer.audioService.setPlaylist(audioPlayer.playlist);
                audioPlayer.audioService.refresh();
                audioPlayer.audioService.setAutoResume(Audio115877.isAutoResumeEnabled());
            }
            Audio115877.isAutoResumeEnabled();
            // A pending autoplay starts the first track, once.
            if (audioPlayer.pendingAutoplay) {
                Audio115877.playFirstTrack(audioPlayer);
                // The flag is cleared right after playing, so a later reconnect does not restart
                // the first track.
                Audio115877.clearPendingAutoplay(audioPlayer);
            }

        }
        // Indicators are refreshed on every connect, including when no playlist is set.
        audioPlayer.updateIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {

        // audioService keeps its reference; only bound is cleared.
        audioPlayer.bound = false;
    }
}
