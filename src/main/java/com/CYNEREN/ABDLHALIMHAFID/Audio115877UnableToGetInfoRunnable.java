/*
 * Removes dialog 3 from the Audio115877 activity and shows a long toast saying track info could
 * not be fetched.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class Audio115877UnableToGetInfoRunnable
implements Runnable
{
	Audio115877UnableToGetInfoRunnable(Audio115877 audio115877)
	{
		activity = audio115877;
	}

	public final void run()
	{
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audio115877 activity;
}
