package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

// Restores the stored scroll position of the track-info dialog's ScrollView.
final class ScrollToPositionRunnable implements Runnable {
	final Audio115636 activity;
	final ScrollView view;
	ScrollToPositionRunnable(Audio115636 activity, ScrollView scrollview) {
		this.activity = activity;
		this.view = scrollview;
	}
	@Override
	public final void run() {
		// The horizontal offset is always 0; only the stored vertical position comes back.
		view.scrollTo(0, activity.trackInfoScrollY);
	}
}
