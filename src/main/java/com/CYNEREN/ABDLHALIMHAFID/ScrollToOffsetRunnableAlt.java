/*
 * trackInfoScrollY is read at run time rather than at construction, so the latest saved offset
 * wins, and x is reset to 0 on each run.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

/**
 * Scrolls a ScrollView to Audio115305's saved vertical offset.
 */
final class ScrollToOffsetRunnableAlt implements Runnable
{
    final Audio115305 activity;
    final ScrollView scrollView;
    
    ScrollToOffsetRunnableAlt(final Audio115305 activity, final ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
