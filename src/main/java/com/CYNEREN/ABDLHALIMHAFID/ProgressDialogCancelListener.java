/*
 * When its dialog is cancelled, cancels the Audio115878 activity's loadTask with interruption,
 * clears the stored task and item, and removes dialog 3. With no task set, nothing happens.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ProgressDialogCancelListener
implements android.content.DialogInterface.OnCancelListener
{
	ProgressDialogCancelListener(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		if(activity.loadTask != null)
		{
			activity.loadTask.cancel(true);
			Audio115878.clearTrackInfoTask(activity);
			Audio115878.clearTrackInfoItem(activity);
			activity.removeDialog(3);
		}
	}

	final Audio115878 activity;
}
