/*
 * Scrolls the given ScrollView to x 0 and Audio115638's infoScrollY. The field is read when run,
 * so a value saved after construction still applies.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable implements Runnable {
    final Audio115638 activity;
    final ScrollView scrollView;

    ScrollToOffsetRunnable (final Audio115638 activity, final ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo (0, this.activity.infoScrollY);
    }
}
