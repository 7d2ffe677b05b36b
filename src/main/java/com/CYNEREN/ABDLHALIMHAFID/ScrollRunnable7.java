/*
 * Scrolls the given ScrollView to the activity's trackInfoScrollY, with x fixed at 0, reading the
 * field when it runs rather than at construction.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollRunnable7 implements Runnable {
	private final Audio115875 activity;
	private final ScrollView scrollView;
	
	ScrollRunnable7(Audio115875 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	public void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}
}
