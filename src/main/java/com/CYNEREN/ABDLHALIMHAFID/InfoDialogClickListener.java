/*
 * Sets the Audio115877 activity's showingTrackInfo to false on any button click in the attached
 * dialog, whatever the button.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class InfoDialogClickListener
implements android.content.DialogInterface.OnClickListener
{
	InfoDialogClickListener(Audio115877 audio115877)
	{
		activity = audio115877;
	}

	public final void onClick(DialogInterface dialoginterface, int which)
	{
		activity.showingTrackInfo = false;
	}

	final Audio115877 activity;
}
