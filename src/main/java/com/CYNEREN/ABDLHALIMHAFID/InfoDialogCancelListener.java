/*
 * Sets the Audio115878 activity's showingTrackInfo to false when the dialog this listener is
 * attached to is cancelled.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class InfoDialogCancelListener
implements android.content.DialogInterface.OnCancelListener
{
	InfoDialogCancelListener(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		activity.showingTrackInfo = false;
	}

	final Audio115878 activity;
}
