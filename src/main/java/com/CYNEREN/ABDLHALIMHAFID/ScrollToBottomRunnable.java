/*
 * Scrolls the view to x 0 and the activity's trackInfoScrollY, reading that offset when run rather
 * than when constructed.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToBottomRunnable
implements Runnable {

    final Audio115314 activity;
    final ScrollView   scrollView;

    ScrollToBottomRunnable(Audio115314 activity, ScrollView scrollView) {

        this.activity   = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {

        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
