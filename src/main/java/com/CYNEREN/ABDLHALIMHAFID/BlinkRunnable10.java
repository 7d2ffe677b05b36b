/*
 * Flips the activity's current-time label between visible and invisible on each run, using the
 * activity's autoPlayOnStart flag as the toggle state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class BlinkRunnable10 
implements Runnable {
	final Audio115872 activity;
	
	BlinkRunnable10(Audio115872 activity) {
		this.activity	= activity;
	}
	
	@Override
	public final void run() {
		if (activity.currentTimeView != null) {
			if (activity.autoPlayOnStart) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
				
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			// Inverting after each set makes successive runs alternate; a null label view stops
			// the toggle.
			activity.autoPlayOnStart = !activity.autoPlayOnStart;
		}
	} //Runnable.run()
	
}
