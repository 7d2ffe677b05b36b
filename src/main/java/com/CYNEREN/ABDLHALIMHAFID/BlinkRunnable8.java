package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

/**
 * One blink step. Each run flips the view between visible and invisible.
 */
final class BlinkRunnable8 implements Runnable {
    final Audio115641 activity;

    BlinkRunnable8 (final Audio115641 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.blinkView != null) {
            if (this.activity.blinkVisible) {
                this.activity.blinkView.setVisibility (View.VISIBLE);
            }
            else {
                this.activity.blinkView.setVisibility (View.INVISIBLE);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
