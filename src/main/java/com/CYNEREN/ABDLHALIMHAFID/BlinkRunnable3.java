/*
 * Toggles the current-time view between visible and invisible on each run, using the activity's
 * isShowingDialog flag as the toggle, so repeated runs make it blink.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable3 implements Runnable {

    final Audio115304 activity;

    BlinkRunnable3(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.isShowingDialog) {
                activity.timeCurrentView
                        .setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView
                        .setVisibility(View.INVISIBLE);
            }
            // Flipped only when the view exists, so the blink phase picks up where it stopped once
            // the view is back.
            activity.isShowingDialog = !activity.isShowingDialog;
        }// time current view check
    }
};
