/*
 * Shows track info taken from the item alone. It removes dialog 3, clears the pending track-info
 * task and item, fills title and description from the item, resets the scroll, sets
 * showingTrackInfo and opens dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ShowStoredTrackInfoRunnable
implements Runnable {

    final Audio115316 activity;
    final AudioItem    item;

    ShowStoredTrackInfoRunnable(Audio115316 activity, AudioItem item) {

        this.activity = activity;
        this.item     = item;
    }

    @Override
    public void run() {

        activity.removeDialog(3);
        Audio115316.clearTrackInfoTask(activity);
        Audio115316.clearTrackInfoItem(activity);

        activity.trackInfoTitle     = item.getTitle();
        // Artist, album, year and shoutcast are set to empty so values from an earlier track do
        // not appear.
        activity.trackInfoArtist    = "";
        activity.trackInfoAlbum     = "";
        activity.trackInfoYear      = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Audio115316.resetTrackInfoScroll(activity);

        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
