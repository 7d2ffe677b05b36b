/*
 * Makes the current-time view blink, using the activity's finishedLoading flag as the blink phase.
 * Each run shows the view if the flag is set and hides it otherwise, then flips the flag, so
 * repeated runs alternate. Nothing happens while the view is null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable2 implements Runnable {
    final Audio115301 activity;

    BlinkRunnable2(Audio115301 audio115301) {
        this.activity = audio115301;
    }

    @Override
    public final void run() {
        if (this.activity.timeCurrentView != null) {
            if (this.activity.finishedLoading) {
                this.activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                this.activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            this.activity.finishedLoading = !this.activity.finishedLoading;
        }
    }
}
