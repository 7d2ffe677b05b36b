/*
 * Moves the scroll view to x 0 and the Audio115316 activity's trackInfoScrollY, read at run time,
 * not at construction.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToBottomRunnableAlt
implements Runnable {

    final Audio115316 activity;
    final ScrollView   scrollView;

    ScrollToBottomRunnableAlt(Audio115316 activity, ScrollView scrollView) {

        this.activity   = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {

        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
