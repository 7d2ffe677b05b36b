package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

// Blink animation — toggles the blink view's visibility on each run.
final class BlinkRunnable7 implements Runnable {
	final Audio115321 activity;
	BlinkRunnable7(Audio115321 activity) {
		this.activity = activity;
	}
	@Override
	public final void run() {
		if (activity.blinkView != null) {
			// The view takes the flag's current value and then the flag flips, so successive runs
			// alternate visible and invisible.
			if (activity.blinkVisible) {
				activity.blinkView.setVisibility(View.VISIBLE);
			} else {
				activity.blinkView.setVisibility(View.INVISIBLE);
			}
			activity.blinkVisible = !activity.blinkVisible;
		}
	}
}
