package com.CYNEREN.ABDLHALIMHAFID;

/**
 * One blink step that toggles a view's visibility.
 */
final class BlinkRunnableAlt implements Runnable
{
    final Audio115870 activity;
    
    BlinkRunnableAlt(final Audio115870 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        if (this.activity.currentTimeView != null) {
            if (this.activity.blinkVisible) {
                this.activity.currentTimeView.setVisibility(0);
            }
            else {
                this.activity.currentTimeView.setVisibility(4);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
