/*
 * Scrolls a ScrollView to Audio115319's trackInfoScrollY with x fixed at 0. The offset is read
 * when the runnable runs, not when it is built.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollRunnable5 implements Runnable {

    final Audio115319 audio;
    final ScrollView view;

    ScrollRunnable5(Audio115319 audio, ScrollView scrollView) {
        this.audio = audio;
        this.view = scrollView;
    }

    @Override
    public final void run() {
        view.scrollTo(0, audio.trackInfoScrollY);
    }
}
