/*
 * Clears the activity's showingTrackInfo flag on any dialog button click, whichever button was
 * pressed.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ClickFlagListener implements DialogInterface.OnClickListener {
	private final Audio115875 activity;

	ClickFlagListener(Audio115875 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
