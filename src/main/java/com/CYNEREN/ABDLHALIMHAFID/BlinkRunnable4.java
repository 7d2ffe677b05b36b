package com.CYNEREN.ABDLHALIMHAFID;

final class BlinkRunnable4 implements Runnable {
    @Override
    public final void run() {
        // Each run toggles the current-time view between VISIBLE (0) and INVISIBLE (4), so posting
        // it repeatedly makes the view blink.
        if(activity.timeCurrentView!=null)
        {
            if(activity.unusedFlag)
                activity.timeCurrentView.setVisibility(0);
            else
                activity.timeCurrentView.setVisibility(4);
            activity.unusedFlag = !activity.unusedFlag;
        }
    }

    BlinkRunnable4(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
