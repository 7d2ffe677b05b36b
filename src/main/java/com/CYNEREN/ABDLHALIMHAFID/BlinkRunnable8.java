/*
 * Each run flips the current-time view of Audio115305 between shown and hidden, with
 * playlistLoading serving as the phase flag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable8 implements Runnable {
    final Audio115305 activity;

    BlinkRunnable8 (final Audio115305 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.currentTimeView != null) {
            if (this.activity.playlistLoading) {
                this.activity.currentTimeView.setVisibility (View.VISIBLE);
            }
            else {
                this.activity.currentTimeView.setVisibility (View.INVISIBLE);
            }
            // The flag is flipped after use, so a run with true shows the view and leaves false,
            // and the next run hides it.
            this.activity.playlistLoading = !this.activity.playlistLoading;
        }
    }
}
