package com.CYNEREN.ABDLHALIMHAFID;

// Shows the track-info dialog with only the title and path filled in and the
// rest left blank.
final class TrackInfoRunnable22 implements Runnable {
	final Audio115321 activity;
	final AudioItem item;
	TrackInfoRunnable22(Audio115321 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	@Override
	public final void run() {
		// Dismiss track info progress dialog if shown
		activity.removeDialog(3);
		// No metadata is read here, so only title and path carry data and the other fields stay
		// blank.
		activity.clearTrackInfoTask();
		activity.clearTrackInfoItem();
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
