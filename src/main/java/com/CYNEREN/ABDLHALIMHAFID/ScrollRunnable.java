/*
 * Posted to scroll a view back to the vertical offset saved in trackInfoScrollY, always at
 * horizontal position 0.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Audio115300 activity;
    final ScrollView scrollView;

    ScrollRunnable(Audio115300 audio115300, ScrollView scrollView) {
        this.activity = audio115300;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
