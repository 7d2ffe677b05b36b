/*
 * Shows track info for an item without fetched metadata. It closes dialog 3, clears the pending
 * item and task, and takes the title and description from the item, with the other fields left
 * empty. It then resets the scroll and shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoUpdater implements Runnable {
    final Audio115300 activity;
    final AudioItem audioItem;

    TrackInfoUpdater(Audio115300 audio115300, AudioItem audioItem) {
        this.activity = audio115300;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio115300.clearTrackInfoItem(this.activity);
        Audio115300.clearTrackInfoTask(this.activity);
        this.activity.trackInfoTitle = this.audioItem.getTitle();
        // Artist, album, year and Shoutcast are blanked, so no values from a previously shown
        // track remain.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.audioItem.getDescription();
        Audio115300.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
