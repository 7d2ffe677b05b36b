/*
 * Removes dialog 3 from the Audio115878 activity and shows a long toast saying track info is
 * unavailable.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class NoItemRunnable
implements Runnable
{
	NoItemRunnable(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audio115878 activity;
}
