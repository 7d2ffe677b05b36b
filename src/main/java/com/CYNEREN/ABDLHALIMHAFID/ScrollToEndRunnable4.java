/*
 * Scrolls the given ScrollView to x 0 and the Audio115878 activity's trackInfoScrollY, reading the
 * value at run time.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollToEndRunnable4
implements Runnable
{
	ScrollToEndRunnable4(Audio115878 audio115878, ScrollView scrollview)
	{
		activity = audio115878;
		scrollView = scrollview;
	}

	public final void run()
	{
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}

	final Audio115878 activity;
	final ScrollView scrollView;
}
