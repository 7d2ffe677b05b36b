/*
 * Copies the service's playback position into the seek bar and time label. It reposts
 * activity.progressRunnable after 1000 ms only while the service is playing, so a pause or stop
 * ends the loop until the runnable is posted again.
 */
package com.CYNEREN.ABDLHALIMHAFID;

// Refreshes the seek bar and time label, repeating every second while playing
final class ProgressUpdateRunnable5 implements Runnable {

  final Audio115871 activity;

  ProgressUpdateRunnable5(Audio115871 audio115871) {
    activity = audio115871;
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
          activity.setCurrentTime(Audio115871.formatTime(i));
        } else {
          activity.seekBar.setProgress(i);
          activity.setCurrentTime("0:00");
        }
        if (activity.audioService.isPlaying()) {
          activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
        }
      } else {
        // When there is no seek bar, the work passes to activity.updateProgress and nothing is
        // reposted from here.
        activity.updateProgress();
      }
    }
  }
}
