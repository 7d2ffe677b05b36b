/*
 * Scrolls the given view to x 0 and the activity's trackInfoScrollY, which is read when the
 * runnable runs rather than when it is built, so the latest saved offset is used.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToEndRunnable implements Runnable {

    final Audio115301 activity;
    final ScrollView scrollView;

    ScrollToEndRunnable(Audio115301 a, ScrollView sv) {
        activity = a;
        scrollView = sv;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
