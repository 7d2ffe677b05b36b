package com.CYNEREN.ABDLHALIMHAFID;

final class ShowTrackInfoRunnable4 
implements Runnable {
	final Audio115872 activity;
	final AudioItem item;
	
	ShowTrackInfoRunnable4(Audio115872 activity, AudioItem item) {
		this.activity	= activity;
		this.item		= item;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.clearTrackInfoTask();
		// Here clearTrackInfoItem runs before the fields are set. The title and description
		// come from the item, and every other field is emptied.
		activity.clearTrackInfoItem();
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.resetTrackInfoScroll();
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	} //Runnable.run()
	
}
