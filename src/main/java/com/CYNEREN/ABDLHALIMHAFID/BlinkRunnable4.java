/*
 * Makes the activity's current-time view blink: each run flips it between visible and invisible,
 * and stops at once when timeCurrentView is null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
    @Override
    public final void run() {
        if(activity.timeCurrentView!=null)
        {
            // unusedFlag picks the state to show on this run and is then inverted, so successive
            // runs alternate.
            if(activity.unusedFlag)
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            else
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            activity.unusedFlag = !activity.unusedFlag;
        }
    }

    BlinkRunnable4(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
