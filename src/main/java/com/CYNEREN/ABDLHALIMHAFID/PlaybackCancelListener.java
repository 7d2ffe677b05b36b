package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Cancel on the track-info dialog — just clear the visible flag.
final class PlaybackCancelListener implements DialogInterface.OnCancelListener {
	final Audio115636 activity;

	PlaybackCancelListener(Audio115636 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling does not fire the button listener, so the flag is cleared here as well.
		activity.showingTrackInfo = false;
	}
}
