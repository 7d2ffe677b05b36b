/*
 * Responds only to changes the user makes while a service is bound. It seeks playback only when
 * this activity's playlist is the one playing, but updates the time label either way; touch start
 * and stop are ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {

  final Audio115871 activity;

  SeekBarListener4(Audio115871 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    // flag is false for programmatic setProgress calls, so the progress runnables updating the bar
    // never trigger a seek.
    if (flag && activity.audioService != null) {
      if (activity.isPlayingOurPlaylist()) {
        AudioService audioservice = activity.audioService;
        audioservice.seekTo(i);
      }
      activity.setCurrentTime(Audio115871.formatTime(i));
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekbar) {
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekbar) {
  }
}
