/*
 * On run, removes dialog 3 and fills the track-info fields from the item and loaded result. It
 * then resets the scroll, sets showingTrackInfo, shows dialog 2, and finally passes the item's URI
 * to checkNewTrack.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PrepareTrackRunnable3 implements Runnable { 
    private final Audio115875 activity;
    private final AudioItem item;
    private final TrackMetadata2 result;

    PrepareTrackRunnable3(Audio115875 activity, AudioItem item, TrackMetadata2 result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }
	
	public void run() {
        activity.removeDialog(3);

        Audio115875.fillTrackInfo(activity, item, result);
        Audio115875.resetTrackInfoScroll(activity);

        activity.showingTrackInfo = true;
        activity.showDialog(2);
        Audio115875.checkNewTrack(activity, item.getUri());
    }
}
