/*
 * Copies the service's playback position into the seek bar and time label. It reposts
 * activity.progressRunnable after 1000 ms only while the service is playing, so a pause or stop
 * ends the loop until the runnable is posted again.
 */
package com.CYNEREN.ABDLHALIMHAFID;

// Refreshes the seek bar and time label, repeating every second while playing
final class PlaybackProgressTask implements Runnable {

  final Audio115870 activity;

  PlaybackProgressTask(Audio115870 audio115870) {
    activity = audio115870;
  }

  @Override
  public final void run() {
    if (activity.audioService != null) {
      if (activity.seekBar != null) {
        int i = activity.audioService.getPosition();
        // A position of -1 is still written to the seek bar, but the label shows 0:00 instead of a
        // formatted time.
        if (i != -1) {
          activity.seekBar.setProgress(i);
          activity.setCurrentTime(Audio115870.formatTime(i));
        } else {
          activity.seekBar.setProgress(i);
          activity.setCurrentTime("0:00");
        }
        if (activity.audioService.isPlaying()) {
          activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
        }
      } else {
        // When there is no seek bar, the work passes to Audio115870.access$4000 and nothing is
        // reposted.
        Audio115870.access$4000();
      }
    }
  }
}
