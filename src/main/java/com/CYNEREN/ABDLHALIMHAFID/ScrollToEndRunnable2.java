/*
 * Moves the given scroll view to the left edge and to the trackInfoScrollY the activity holds at
 * run time, not at construction.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToEndRunnable2 implements Runnable {

    final Audio115304 activity;
    final ScrollView scrollView;

    ScrollToEndRunnable2(Audio115304 a, ScrollView sv) {
        activity = a;
        scrollView = sv;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
