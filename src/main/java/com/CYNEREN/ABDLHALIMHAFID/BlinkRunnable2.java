package com.CYNEREN.ABDLHALIMHAFID;

final class BlinkRunnable2 implements Runnable {
    final Audio115301 activity;

    BlinkRunnable2(Audio115301 audio115301) {
        this.activity = audio115301;
    }

    @Override
    public final void run() {
        if (this.activity.timeCurrentView != null) {
            if (this.activity.finishedLoading) {
                this.activity.timeCurrentView.setVisibility(0);
            } else {
                this.activity.timeCurrentView.setVisibility(4);
            }
            // The flag flips every run, so successive runs alternate the time view between VISIBLE
            // (0) and INVISIBLE (4).
            this.activity.finishedLoading = !this.activity.finishedLoading;
        }
    }
}
