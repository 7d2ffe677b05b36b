package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

// Restores the stored scroll position of the track-info dialog's ScrollView.
final class ScrollToPositionRunnable2 implements Runnable {
	final Audio115321 activity;
	final ScrollView view;
	ScrollToPositionRunnable2(Audio115321 activity, ScrollView scrollview) {
		this.activity = activity;
		this.view = scrollview;
	}
	@Override
	public final void run() {
		// The horizontal offset is always 0; only the stored vertical position comes back.
		view.scrollTo(0, activity.trackInfoScrollY);
	}
}
