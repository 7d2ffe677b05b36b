/*
 * Called when metadata for an item has loaded. It closes dialog 3, fills the activity's track-info
 * fields from the item and the result, resets the scroll, sets showingTrackInfo, clears the
 * pending task and item references, and then shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoCallback implements TrackInfoListener {
    final Audio115300 activity;
    final AudioItem audioItem;

    TrackInfoCallback(Audio115300 audio115300, AudioItem audioItem) {
        this.activity = audio115300;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audio115300.clearTrackInfoItem(this.activity);
        this.activity.trackInfoTitle = this.audioItem.getTitle();
        // A null result leaves artist, album and year as empty strings, so the dialog shows blanks
        // rather than values from an earlier track.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.getArtist();
            this.activity.trackInfoAlbum = trackInfo.getAlbum();
            this.activity.trackInfoYear = trackInfo.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.audioItem.getDescription();
        Audio115300.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        Audio115300.clearTrackInfoTask(this.activity);
        // Dialog 2 is shown last, after every field is set, so it is built from this item's data.
        this.activity.showDialog(2);
    }
}
