/*
 * Clears the activity's showingTrackInfo flag when a dialog is cancelled, matching
 * ClickFlagListener's effect on a click.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {
	private final Audio115875 activity;

	CancelFlagListener(Audio115875 activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
