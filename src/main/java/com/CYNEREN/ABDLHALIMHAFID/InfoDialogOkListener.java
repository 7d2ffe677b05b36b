/*
 * Sets the Audio115878 activity's showingTrackInfo to false on a click of any button of the
 * attached dialog.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class InfoDialogOkListener
implements android.content.DialogInterface.OnClickListener
{
	InfoDialogOkListener(Audio115878 audio115878)
	{
		activity = audio115878;
	}

	public final void onClick(DialogInterface dialoginterface, int which)
	{
		activity.showingTrackInfo = false;
	}

	final Audio115878 activity;
}
