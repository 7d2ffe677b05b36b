/*
 * When its dialog is cancelled, cancels the Audio115877 activity's infoLoadTask with interruption,
 * clears the stored task and item, and removes dialog 3. It does nothing if no task is set.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class InfoLoadCancelListener
implements android.content.DialogInterface.OnCancelListener
{
	InfoLoadCancelListener(Audio115877 audio115877)
	{
		activity = audio115877;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		if(activity.infoLoadTask != null)
		{
			activity.infoLoadTask.cancel(true);
			Audio115877.clearTrackInfoTask(activity);
			Audio115877.clearTrackInfoItem(activity);
			activity.removeDialog(3);
		}
	}

	final Audio115877 activity;
}
