package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

/**
 * Runnable to restore the saved scroll position of the track info panel for Audio115874.
 */
final class ScrollToEndRunnableAlt implements Runnable {
    final Audio115874 audio;
    final ScrollView scrollView;
    
    ScrollToEndRunnableAlt(Audio115874 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run() {
        // trackInfoScrollY is read when this runs, not at construction. The horizontal position is
        // always 0.
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
