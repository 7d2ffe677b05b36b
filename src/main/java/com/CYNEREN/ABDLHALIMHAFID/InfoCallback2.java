/*
 * Receives loaded metadata for one item and opens the info dialog. It removes dialog 3 and drops
 * the load task, then fills title and description from the item and the other fields from the
 * info. Finally it sets showingTrackInfo and shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class InfoCallback2 implements TrackInfoListener {
	private final Audio115875 activity;
	private final AudioItem item;

	InfoCallback2(Audio115875 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onMetadataLoaded(TrackInfo info) {
		activity.removeDialog(3);
		Audio115875.clearTrackLoadTask(activity);

		activity.trackInfoTitle = item.getTitle();

		// A null info blanks artist, album and year instead of failing.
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

		Audio115875.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		Audio115875.clearPendingInfoItem(activity);
		activity.showDialog(2);
	}
}
