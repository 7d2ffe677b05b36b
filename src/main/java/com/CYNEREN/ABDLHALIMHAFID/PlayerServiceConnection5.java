/*
 * Binds the activity to the audio player service and brings the two into step. On connect it
 * stores the service, refreshes the seek bar and progress, and restores a paused state. It then
 * gives the service the activity's playlist if the service has none, or adopts the service's
 * playlist when both come from the same source. Finally it applies a pending list refresh and
 * updates the controls. Disconnect only clears serviceBound.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection5 implements ServiceConnection {

  final Audio115871 activity;

  PlayerServiceConnection5(Audio115871 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
    activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
    activity.serviceBound = true;
    activity.refreshSeekBar();
    activity.updateProgress();
    if (activity.audioService.getState() == PlayerState.Paused)
      activity.restorePausedState();
    // audioService was assigned above, so only a null activity playlist skips this sync. If the
    // service holds a playlist from a different source, neither branch runs and each side keeps
    // its own.
    if (activity.playlist != null && activity.audioService != null) {
      Playlist playlist = activity.audioService.getPlaylist();
      if (playlist == null || playlist.size() == 0) {
        // The service has no playlist yet: hand it ours
        activity.audioService.setPlaylist(activity.playlist);
        activity.audioService.preparePlaylist();
        AudioService service = activity.audioService;
        service.setResumePosition(Audio115871.getPlaybackPosition());
      } else if (activity.playlist.isSameSource(playlist)) {
        // Take over the service's copy of our playlist
        activity.playlist = playlist;
        activity.audioService.preparePlaylist();
        AudioService service = activity.audioService;
        service.setResumePosition(Audio115871.getPlaybackPosition());
        Audio115871.getPlaybackPosition();
        // The adapter may still hold the old playlist object, so it is pointed at the adopted one
        // to keep the rows in step with the service.
        PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
        if (playlistadapter != null)
          playlistadapter.setPlaylist(playlist);
      }
      Audio115871.getPlaybackPosition();
      // A list refresh requested before binding is applied only now that the playlist is settled,
      // and the pending flag is then cleared.
      if (activity.listSyncPending) {
        activity.refreshPendingList();
        activity.clearPendingList();
      }
    }
    activity.updateControls();
  }

  @Override
  public final void onServiceDisconnected(ComponentName componentname) {
    activity.serviceBound = false;
  }
}
