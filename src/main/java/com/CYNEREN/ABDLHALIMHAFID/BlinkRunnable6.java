/*
 * Makes the activity's current-time view blink: each run shows or hides the view according to the
 * activity's refreshDone field, then flips that field.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable6
implements Runnable {

    final Audio115316 activity;

    BlinkRunnable6(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        if ((activity.currentTimeView != null)) {
            if (activity.refreshDone) {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flip comes after the update, so the next run shows the opposite state. With a
            // null view the phase stays as it is.
            activity.refreshDone = !activity.refreshDone;
        }
    }
}
