package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable12 implements Runnable {


    final Audio115877 audioPlayer;


    BlinkRunnable12(Audio115877 audioTracksReceiver) {
        audioPlayer = audioTracksReceiver;
    }


    @Override
    public final void run() {
        // seeking true shows the label and is then flipped, so successive runs alternate
        // visible and invisible.
        if (audioPlayer.currentTimeView != null) {
            if (audioPlayer.seeking)
                audioPlayer.currentTimeView.setVisibility(View.VISIBLE);
            else
                audioPlayer.currentTimeView.setVisibility(View.INVISIBLE);
            audioPlayer.seeking = ! audioPlayer.seeking;
        }
    }
}
