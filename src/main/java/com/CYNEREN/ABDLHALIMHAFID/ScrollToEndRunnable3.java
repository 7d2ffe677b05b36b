package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

/**
 * Runnable to restore the saved scroll position of the track info panel.
 */
final class ScrollToEndRunnable3 implements Runnable {
    final Audio115873 audio;
    final ScrollView scrollView;
    
    ScrollToEndRunnable3(Audio115873 audio, ScrollView scrollView) {
        this.audio = audio;
        this.scrollView = scrollView;
    }
    
    @Override
    public final void run() {
        // Reads trackInfoScrollY when it runs, not when it was created. The horizontal position is
        // always 0.
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
