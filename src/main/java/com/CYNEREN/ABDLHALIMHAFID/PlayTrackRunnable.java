package com.CYNEREN.ABDLHALIMHAFID;

// Applies the loaded metadata, opens the track-info dialog and sets the
// title to the track name.
final class PlayTrackRunnable implements Runnable {
	final Audio115321 activity;
	final AudioItem item;
	final TrackMetadata2 callback;

	PlayTrackRunnable(Audio115321 activity, AudioItem item, TrackMetadata2 metadata) {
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
		// Update views if dialog is showing
		activity.resetTrackInfoScroll();
		// Set showing flag and show dialog
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		// Check the stream address against the last one looked up, as the other screens do here
		activity.isDifferentHtml(item.getUri());
	}
}
