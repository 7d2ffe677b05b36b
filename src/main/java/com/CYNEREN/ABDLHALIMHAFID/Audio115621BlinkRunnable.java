/*
 * Makes the current-time view blink: each run shows or hides the view according to playRequested
 * and then flips that field, so it must be posted again for each toggle; it does nothing while the
 * view is null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class Audio115621BlinkRunnable implements Runnable {
    final Audio115621 audio;

    Audio115621BlinkRunnable(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void run() {
        if (this.audio.currentTimeView != null) {
            if (this.audio.playRequested) {
                this.audio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.audio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.audio.playRequested = !this.audio.playRequested;
        }
    }
}
