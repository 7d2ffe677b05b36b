/*
 * Closes dialog 3, stores the loaded metadata for the item, resets the info scroll, sets
 * showingTrackInfo and opens dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackReadyRunnable3 
implements Runnable {
	final Audio115872 activity;
	final AudioItem item;
	final TrackMetadata2 loaded;

	TrackReadyRunnable3(Audio115872 activity, AudioItem item, TrackMetadata2 loaded) {
		this.activity = activity;
		this.item	= item;
		this.loaded	= loaded;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.setTrackInfo(item, loaded);
		activity.resetTrackInfoScroll();
		activity.showingTrackInfo = true;	
		activity.showDialog(2);
		// The item's URI is checked last, after dialog 2 is requested.
		activity.hasNewHtml(item.getUri());
	}
	
}
