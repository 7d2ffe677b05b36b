/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DialogCancelListener7
implements DialogInterface.OnCancelListener {
	final Audio115872 activity;
	
	DialogCancelListener7(Audio115872 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
	
}
