package com.CYNEREN.ABDLHALIMHAFID;

final class InfoRunnable implements Runnable {
	private final Audio115875 activity;
	private final AudioItem item;

	InfoRunnable(Audio115875 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	/**
	 * Opens the info dialog with only the item's title and description. Every other field is
	 * blanked.
	 */
	public void run() {
		activity.removeDialog(3);
		Audio115875.clearTrackLoadTask(activity);
		// Runs before the fields are filled, unlike InfoCallback2, which prepares the dialog after
		// refreshing state.
		Audio115875.clearPendingInfoItem(activity);

		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();

		Audio115875.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
