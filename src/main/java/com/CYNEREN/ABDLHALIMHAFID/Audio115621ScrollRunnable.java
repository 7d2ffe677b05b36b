/*
 * Restores the given scroll view to the activity's saved trackInfoScrollY, with the horizontal
 * position fixed at 0.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class Audio115621ScrollRunnable implements Runnable {
    final Audio115621 audio;
    final ScrollView scrollView;

    Audio115621ScrollRunnable(Audio115621 activity, ScrollView scroll) {
        this.audio = activity;
        this.scrollView = scroll;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
    }
}
