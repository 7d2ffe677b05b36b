/*
 * Scrolls the track-info view back to the vertical offset saved in trackInfoScrollY, with the
 * horizontal offset fixed at zero.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToLastRunnable2 implements Runnable {

  final Audio115323 activity;
  final ScrollView scrollView;

  ScrollToLastRunnable2(Audio115323 audio115871, ScrollView scrollview) {
    activity = audio115871;
    scrollView = scrollview;
  }

  @Override
  public final void run() {
    scrollView.scrollTo(0, activity.trackInfoScrollY);
  }
}
