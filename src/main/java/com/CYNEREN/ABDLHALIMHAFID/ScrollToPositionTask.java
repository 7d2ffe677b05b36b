/*
 * Runnable that scrolls the track-info ScrollView to trackInfoScrollY with x fixed at 0; the
 * offset is read when the runnable runs, not when it is built.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {


    final Audio115876 audioPlayer;


    ScrollToPositionTask(Audio115876 audioPlaylistLoader, ScrollView scroll) {
        audioPlayer = audioPlaylistLoader;
        scrollView = scroll;
    }

    final ScrollView scrollView;


    @Override
    public final void run() {
        scrollView.scrollTo(0, audioPlayer.trackInfoScrollY);
    }
}
