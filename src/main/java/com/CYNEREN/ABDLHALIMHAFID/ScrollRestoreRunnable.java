/*
 * Scrolls the given ScrollView to x 0 and the Audio115877 activity's trackInfoScrollY, read when
 * run rather than when built.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

final class ScrollRestoreRunnable
implements Runnable
{
	ScrollRestoreRunnable(Audio115877 audio115877, ScrollView scrollview)
	{
		activity = audio115877;
		scrollView = scrollview;
	}

	public final void run()
	{
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}

	final Audio115877 activity;
	final ScrollView scrollView;
}
