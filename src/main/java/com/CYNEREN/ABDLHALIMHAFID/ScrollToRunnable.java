/*
 * Scrolls the given ScrollView back to the vertical offset saved in the activity's
 * trackInfoScrollY, with the horizontal offset fixed at 0.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToRunnable
implements Runnable {
	final Audio115872 activity;
	final ScrollView scrollView;
	
	ScrollToRunnable(Audio115872 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);	
	}
	
}
