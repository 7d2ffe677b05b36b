/*
 * Sets the Audio115877 activity's showingTrackInfo to false when the attached dialog is cancelled
 * rather than dismissed by a button.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class InfoDialogDismissListener
implements android.content.DialogInterface.OnCancelListener
{
	InfoDialogDismissListener(Audio115877 audio115877)
	{
		activity = audio115877;
	}

	public final void onCancel(DialogInterface dialoginterface)
	{
		activity.showingTrackInfo = false;
	}

	final Audio115877 activity;
}
