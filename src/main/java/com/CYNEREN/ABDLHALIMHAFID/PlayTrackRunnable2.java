package com.CYNEREN.ABDLHALIMHAFID;

// Applies the loaded metadata, opens the track-info dialog and sets the
// title to the track name.
final class PlayTrackRunnable2 implements Runnable {
	final Audio115322 activity;
	final AudioItem item;
	final TrackMetadata2 callback;

	PlayTrackRunnable2(Audio115322 activity, AudioItem item, TrackMetadata2 metadata) {
		this.activity = activity;
		this.item = item;
		this.callback = metadata;
	}

	@Override
	public final void run() {
		// Dismiss progress dialog
		activity.removeDialog(3);
		// Update track info fields
		activity.setTrackInfo(item, callback);
		// The dialog opens at the top of its text
		Audio115322.resetTrackInfoScroll(activity);
		// Set showing flag and show dialog
		activity.showingTrackInfo = true;
		// The flag is true before the dialog is requested, and the title changes only after that.
		activity.showDialog(2);
		// Set title to track name
		activity.setTrackTitle(item.getTitle());
	}
}
