package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

/**
 * Handle runnable for scrolling the ScrollView back to the saved scroll y
 * position
 */
final class ScrollRunnable6 implements Runnable {

  final Audio115322 activity;
  final ScrollView scrollView;

  ScrollRunnable6(Audio115322 audio, ScrollView scrollview) {
    activity = audio;
    scrollView = scrollview;
  }

  /**
   * Restores only the vertical offset; horizontal is always 0.
   */
  public void run() {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }
}
