/*
 * Each run flips the activity's current-time view between visible and invisible. A null view skips
 * everything, including the flag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable11 implements Runnable {
	private final Audio115875 activity;
	
	BlinkRunnable11(Audio115875 activity) {
		this.activity = activity;
	}
	
	public void run() {
		if (activity.currentTimeView != null) {
			if (activity.updatesPaused) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			
			// Inverting updatesPaused makes the next run pick the other visibility.
			activity.updatesPaused = activity.updatesPaused == true ? false : true;
		}
	}
}
