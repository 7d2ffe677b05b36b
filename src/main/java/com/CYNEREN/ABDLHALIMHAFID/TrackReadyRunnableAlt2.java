package com.CYNEREN.ABDLHALIMHAFID;

final class TrackReadyRunnableAlt2 
implements Runnable {
	final Audio115307 activity;
	final AudioItem item;
	final TrackMetadata2 loaded;

	TrackReadyRunnableAlt2(Audio115307 activity, AudioItem item, TrackMetadata2 loaded) {
		this.activity = activity;
		this.item	= item;
		this.loaded	= loaded;
	}
	
	@Override
	public final void run() {
		// Dialog 3 is removed before dialog 2 is shown with the loaded info. The item's URI is
		// then checked against lastHtml.
		activity.removeDialog(3);
		activity.setTrackInfo(item, loaded);
		Audio115307.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		activity.hasNewHtml(item.getUri());
	} //Runnable.run()
	
}
