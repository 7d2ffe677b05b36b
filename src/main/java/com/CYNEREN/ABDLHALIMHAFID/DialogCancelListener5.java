/*
 * Marks the track-info dialog as no longer shown when the user cancels it, by clearing the
 * activity's showingTrackInfo flag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Cancel on the track-info dialog — clear showingTrackInfo.
final class DialogCancelListener5 implements DialogInterface.OnCancelListener {
	final Audio115321 activity;
	DialogCancelListener5(Audio115321 activity) {
		this.activity = activity;
	}
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
