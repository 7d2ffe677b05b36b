/*
 * Scrolls the given view to the activity's saved trackInfoScrollY, with horizontal scroll fixed at
 * zero.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollRunnable3 implements Runnable {
    @Override
    public final void run() {
        this.view.scrollTo(0, this.activity.trackInfoScrollY);
    }

    ScrollRunnable3(final Audio115311 activity, final ScrollView view) {
        this.activity = activity;
        this.view = view;
    }

    final Audio115311 activity;
    final ScrollView view;
}
