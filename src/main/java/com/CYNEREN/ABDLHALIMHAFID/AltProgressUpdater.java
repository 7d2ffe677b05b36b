package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Handle runnable to update progress seekbar (with current playing track
 * position)
 */
final class AltProgressUpdater implements Runnable {

  final Audio115323 activity;

  AltProgressUpdater(Audio115323 audio) {
    activity = audio;
  }

  /**
   * Runs once per post and reposts itself only while playing, so after a pause or stop it has to
   * be posted again.
   */
  public void run() {
    if (activity.audioService != null) {
      if (activity.seekBar != null) {
        int seekPosition = activity.audioService.getPosition();
        // A position of -1 shows "0:00" instead of a formatted time.
        if (seekPosition != -1) {
          activity.seekBar.setProgress(seekPosition);
          activity.setCurrentTime(Audio115323.formatTime(seekPosition));
        } else {
          activity.seekBar.setProgress(seekPosition);
          activity.setCurrentTime("0:00");
        }

        // if audio is still playing, request another progress update in 1 second
        if (activity.audioService.isPlaying()) {
          // 1000L is milliseconds.
          activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
        }
      } else {
        Audio115323.access$4000();
      }
    }
  }
}
