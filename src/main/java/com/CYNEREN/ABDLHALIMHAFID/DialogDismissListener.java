package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Button click on the track-info dialog — clears the visible flag.
final class DialogDismissListener implements DialogInterface.OnClickListener {
	final Audio115636 activity;

	DialogDismissListener(Audio115636 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so every button clears the flag the same way.
		activity.showingTrackInfo = false;
	}
}
