package com.CYNEREN.ABDLHALIMHAFID;

// Track-info callback: copies the loaded metadata into the activity's
// track-info fields, refreshes the dialog views, clears the pending handle
// and opens the track-info dialog.
final class TrackInfoHandler2 implements TrackInfoListener {
	final Audio115321 activity;
	final AudioItem item;
	TrackInfoHandler2(Audio115321 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	@Override
	public final void onMetadataLoaded(TrackInfo info) {
		// Dismiss track info progress dialog if shown
		activity.removeDialog(3);
		// Reset runs before any field is set, so the values assigned below are the ones the dialog
		// shows.
		activity.clearTrackInfoTask();
		activity.trackInfoTitle = item.getTitle();
		// A null info still opens the dialog, with artist, album and year left as empty strings.
		if (info != null) {
			activity.trackInfoArtist = info.getArtist();
			activity.trackInfoAlbum = info.getAlbum();
			activity.trackInfoYear = info.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		// Update views if dialog is showing
		activity.resetTrackInfoScroll();
		// The flag is set before showDialog, and the cancel and button listeners set it back to
		// false.
		activity.showingTrackInfo = true;
		// Clear the pending handler reference
		activity.clearTrackInfoItem();
		activity.showDialog(2);
	}
}
