/*
 * Blinks the activity's current-time view: each run shows it when pendingRefresh is true, hides it
 * otherwise, then flips the flag.
 */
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
		// A null view skips the run and leaves the flag unchanged.
		if (activity.currentTimeView != null) {
			if (activity.pendingRefresh) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			activity.pendingRefresh = !activity.pendingRefresh;
		}
	}
}
