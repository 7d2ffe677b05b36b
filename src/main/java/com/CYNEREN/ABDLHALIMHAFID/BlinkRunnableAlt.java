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
        if (this.activity.blinkView != null) {
            if (this.activity.blinkVisible) {
                this.activity.blinkView.setVisibility(0);
            }
            else {
                this.activity.blinkView.setVisibility(4);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
