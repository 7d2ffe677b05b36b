/*
 * Each run shows or hides blinkView according to blinkVisible and then inverts the flag, so
 * repeated runs alternate the view; it does not repost itself and does nothing while blinkView is
 * null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

// Toggles the visibility of the blinking view on each run
final class BlinkRunnable9 implements Runnable {

  final Audio115871 activity;

  BlinkRunnable9(Audio115871 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void run() {
    if (activity.blinkView != null) {
      if (activity.blinkVisible)
        activity.blinkView.setVisibility(View.VISIBLE);
      else
        activity.blinkView.setVisibility(View.INVISIBLE);
      // The flag is flipped after the view is set, so a true flag shows the view now and the next
      // run hides it.
      boolean flag;
      if (!activity.blinkVisible)
        flag = true;
      else
        flag = false;
      activity.blinkVisible = flag;
    }
  }
}
