/*
 * Passes a finished track load and its metadata to the activity's startTrackInfoLoad. On an error
 * with status -3 or -1, it records the failing location in lastBadHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackLoadCallback2
implements PlaybackCallback {
	final Audio115872 activity;
	final AudioItem item;
	
	TrackLoadCallback2(Audio115872 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onTrackLoaded(TrackMetadata2 metadata) {
		activity.startTrackInfoLoad(item, metadata);
	}
	
	@Override
	public final void onError(String location, int httpStatus) {
		String s = "onError: " + httpStatus + " for: " + location;
		// Any other status, for example 404, leaves lastBadHtml unchanged.
		switch (httpStatus) {
			case -3:
			case -1:
				activity.lastBadHtml = location;
				break;
		} //switch
	}

}
