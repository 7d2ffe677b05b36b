/*
 * Scrolls the track-info view back to the vertical offset saved in trackInfoScrollY, with the
 * horizontal offset fixed at zero.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToLastRunnable implements Runnable {

  final Audio115870 activity;
  final ScrollView scrollView;

  ScrollToLastRunnable(Audio115870 audio115870, ScrollView scrollview) {
    activity = audio115870;
    scrollView = scrollview;
  }

  @Override
  public final void run() {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }
}
