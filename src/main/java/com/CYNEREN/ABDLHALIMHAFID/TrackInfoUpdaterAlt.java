/*
 * Shows track info for an item without fetched metadata. It closes dialog 3, clears the pending
 * task and item, and takes only the title and description from the item. It then resets the
 * scroll, sets showingTrackInfo and shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoUpdaterAlt implements Runnable {
    final Audio115301 activity;
    final AudioItem audioItem;

    TrackInfoUpdaterAlt(Audio115301 audio115301, AudioItem audioItem) {
        this.activity = audio115301;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio115301.clearTrackInfoTask(this.activity);
        Audio115301.clearTrackInfoItem(this.activity);
        this.activity.trackInfoTitle = this.audioItem.getTitle();
        // The remaining fields are set to empty strings, so the dialog does not show data left
        // over from another track.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.audioItem.getDescription();
        Audio115301.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
