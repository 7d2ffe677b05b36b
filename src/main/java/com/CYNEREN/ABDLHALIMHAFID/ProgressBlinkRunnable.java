package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

/**
 * Runnable that blinks the current time indicator
 * by toggling its visibility on each run.
 */
final class ProgressBlinkRunnable implements Runnable {
    final Audio115874 audio;
    
    ProgressBlinkRunnable(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        // The flag alternates on every run, so visibility toggles. After a run that makes the view
        // visible, the flag is false.
        if (audio.currentTimeView != null) {
            if (audio.resumedFromBackground) {
                audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            audio.resumedFromBackground = !audio.resumedFromBackground;
        }
    }
}
