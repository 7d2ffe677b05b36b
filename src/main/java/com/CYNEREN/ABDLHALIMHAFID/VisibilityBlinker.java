package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

/**
 * Handle runnable to toggle visibility of the "current time" UI text
 */
final class VisibilityBlinker implements Runnable {

  final Audio115322 activity;

  VisibilityBlinker(Audio115322 audio) {
    activity = audio;
  }

  /**
   * Each run flips the flag, so successive runs alternate the time text between shown and hidden.
   */
  public void run() {
    if (activity.currentTimeView != null) {
      if (activity.seeking) {
        activity.currentTimeView.setVisibility(View.VISIBLE);
      } else {
        activity.currentTimeView.setVisibility(View.INVISIBLE);
      }
      // The flag is the blink phase; the caller must post this runnable again for each step.
      activity.seeking = !activity.seeking;
    }
  }
}
