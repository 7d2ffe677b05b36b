/*
 * When metadata for an item arrives, it closes dialog 3, clears the task, fills the activity's
 * track-info fields and then opens dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoCallback5
implements TrackInfoListener {
	final Audio115872 activity;
	final AudioItem item;
	
	TrackInfoCallback5(Audio115872 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(TrackInfo trackInfo) {
		activity.removeDialog(3);
		activity.clearTrackInfoTask();
		activity.trackInfoTitle = item.getTitle();
		// A null trackInfo gives empty artist, album and year instead, so a failed lookup still
		// opens the dialog with the item's title and description.
		if (trackInfo!=null) {
			activity.trackInfoArtist = trackInfo.getArtist();
			activity.trackInfoAlbum = trackInfo.getAlbum();
			activity.trackInfoYear = trackInfo.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";

		}	
		// Shoutcast info is always cleared, and the description comes from the item rather than
		// from the lookup.
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.resetTrackInfoScroll();
		// The flag is set before showDialog(2); DialogClickListener4 and DialogCancelListener7 set
		// it back to false.
		activity.showingTrackInfo = true;
		activity.clearTrackInfoItem();
		activity.showDialog(2);
	} //onTrackInfo()
	
}
