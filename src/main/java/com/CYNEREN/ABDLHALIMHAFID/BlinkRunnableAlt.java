/*
 * Toggles Audio115870's current-time view once per run, using blinkVisible to decide the phase.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnableAlt implements Runnable
{
    final Audio115870 activity;
    
    BlinkRunnableAlt(final Audio115870 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        // With no view, blinkVisible is left unchanged, so blinking resumes in the same phase once
        // a view is set.
        if (this.activity.currentTimeView != null) {
            if (this.activity.blinkVisible) {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            }
            else {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
