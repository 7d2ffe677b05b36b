/*
 * Connects an Audio115323 activity to the audio player service and reconciles their playlists. On
 * connect it stores the service, refreshes the seek bar and starts the time blink when playback is
 * paused. It then either hands the activity's playlist to a service that has none, or adopts the
 * service's copy when both describe the same playlist. A pending autoplay request then starts the
 * first track and is cleared, and the mode indicators are redrawn last.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handle service connections to audio player service
 */
final class AltPlayerServiceConnection implements ServiceConnection {

  final Audio115323 activity;

  AltPlayerServiceConnection(Audio115323 audio) {
    activity = audio;
  }

  public void onServiceConnected(ComponentName name, IBinder service) {
    activity.audioService = (AudioService) ((ServiceBinder) service).getService();
    activity.serviceBound = true;

    activity.updateSeekBar();
    Audio115323.access$4000();
    if (activity.audioService.getState() == PlayerState.Paused) {
      Audio115323.startTimeBlinking(activity);
    }
    if (activity.playlist != null && activity.audioService != null) {
      Playlist audioServiceList = activity.audioService.getPlaylist();
      // A null or empty service playlist counts as no playlist, so the activity's own list is
      // pushed; a different non-empty one is left untouched.
      if (audioServiceList == null || audioServiceList.size() == 0) {
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.refresh();
        activity.audioService.setAutoResume(Audio115323.isAutoResumeEnabled());
      } else if (activity.playlist.isSamePlaylist(audioServiceList)) {
        activity.playlist = audioServiceList;
        activity.audioService.refresh();
        activity.audioService.setAutoResume(Audio115323.isAutoResumeEnabled());
        Audio115323.isAutoResumeEnabled();
        PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();
        if (playlistAdapter != null) {
          playlistAdapter.setPlaylist(audioServiceList);
        }
      }

      Audio115323.isAutoResumeEnabled();
      if (activity.pendingAutoplay) {
        Audio115323.playFirstTrack(activity);
        Audio115323.clearPendingAutoplay(activity);
      }
    }
    Audio115323.updateModeIndicators(activity);
  }

  public void onServiceDisconnected(ComponentName name) {
    activity.serviceBound = false;
  }
}
