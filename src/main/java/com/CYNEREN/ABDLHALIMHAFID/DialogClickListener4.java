/*
 * Clears showingTrackInfo on a click; whichButton is ignored, so every button of the dialog has
 * the same effect.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DialogClickListener4
implements DialogInterface.OnClickListener {
	final Audio115872 activity;
	
	DialogClickListener4(Audio115872 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		activity.showingTrackInfo = false;
	}
	
}
