package com.CYNEREN.ABDLHALIMHAFID;

// Shows the track-info dialog with only the title and description filled in and the
// rest left blank.
final class TrackInfoRunnable2 implements Runnable {
	final Audio115636 activity;
	final AudioItem item;
	TrackInfoRunnable2(Audio115636 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	@Override
	public final void run() {
		// Dismiss track info progress dialog if shown
		activity.removeDialog(3);
		// No metadata is read here, so only title and description carry data and the other fields stay
		// blank.
		activity.clearTrackInfoItem();
		activity.clearTrackInfoTask();
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		// Update views if dialog is showing
		activity.resetTrackInfoScroll();
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
