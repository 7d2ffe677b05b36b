package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Handle runnable to update progress seekbar (with current playing track
 * position)
 */
final class ProgressUpdater4 implements Runnable {

  final Audio115322 activity;

  ProgressUpdater4(Audio115322 audio) {
    activity = audio;
  }

  /**
   * Runs once per post and reposts itself only while playing, so after a pause or stop it has to
   * be posted again.
   */
  public void run() {
    if (activity.audioService != null) {
      if (activity.seekBar != null) {
        int position = activity.audioService.getPosition();
        // A position of -1 shows "0:00" instead of a formatted time.
        if (position != -1) {
          activity.seekBar.setProgress(position);
          activity.setCurrentTimeText(Audio115322.formatTime(position));
        } else {
          activity.seekBar.setProgress(position);
          activity.setCurrentTimeText("0:00");
        }

        // if audio is still playing, request another update in 1 second
        if (activity.audioService.isPlaying()) {
          // 1000L is milliseconds.
          activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
        }
      } else {
        Audio115322.access$4000();
      }
    }
  }
}
