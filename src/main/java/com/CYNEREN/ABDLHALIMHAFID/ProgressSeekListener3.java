/*
 * Reacts only to seek-bar moves made by the user while a player service is bound. It seeks the
 * service when the service is playing this activity's playlist, and in either case updates the
 * shown time. Touch start and stop are ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class ProgressSeekListener3 implements SeekBar.OnSeekBarChangeListener {

  final Audio115323 activity;

  ProgressSeekListener3(Audio115323 audio) {
    activity = audio;
  }

  public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
    if (fromUser && activity.audioService != null) {
      if (activity.isServicePlayingPlaylist()) {
        activity.audioService.seekTo(progress);
      }
      activity.setCurrentTime(Audio115323.formatTime(progress));
    }
  }

  public void onStartTrackingTouch(SeekBar seekbar) {
  }

  public void onStopTrackingTouch(SeekBar seekbar) {
  }
}
