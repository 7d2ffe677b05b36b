/*
 * Each run flips the activity's time view between visible and invisible. A null view skips
 * everything, including the flag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnableB2 implements Runnable {
	private final Audio115876 activity;

	BlinkRunnableB2(Audio115876 activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.timeCurrentView != null) {
			if (activity.showingStatus) {
				activity.timeCurrentView.setVisibility(View.VISIBLE);
			} else {
				activity.timeCurrentView.setVisibility(View.INVISIBLE);
			}

			// Inverting showingStatus makes the next run choose the opposite visibility.
			activity.showingStatus = activity.showingStatus == true ? false : true;
		}
	}
}
