/*
 * Makes the current-time view blink: each run shows or hides it according to userPaused and then
 * inverts that field, so repeated posts alternate; it does nothing while the view is null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class Audio115636BlinkRunnable implements Runnable {
    final Audio115636 audio;

    Audio115636BlinkRunnable(Audio115636 activity) {
        this.audio = activity;
    }

    @Override
    public final void run() {
        if (this.audio.timeCurrentView != null) {
            if (this.audio.userPaused) {
                this.audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            this.audio.userPaused = !this.audio.userPaused;
        }
    }
}
