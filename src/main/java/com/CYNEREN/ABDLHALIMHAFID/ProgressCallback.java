package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class ProgressCallback
implements Runnable
{
	ProgressCallback(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	// Toggles the time view's visibility on each run, making it blink
	public final void run()
	{
		if(activity.currentTimeView != null)
		{
			// forceRefresh chooses the state: true shows the view, false hides it as INVISIBLE, so
			// it keeps its layout space.
			if(activity.forceRefresh)
				activity.currentTimeView.setVisibility(View.VISIBLE);
			else
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			activity.forceRefresh = !activity.forceRefresh;
		}
	}

	final Audio115878 activity;
}
