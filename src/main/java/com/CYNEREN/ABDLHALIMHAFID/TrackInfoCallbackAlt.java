/*
 * Called when metadata for an item has loaded. It closes dialog 3, fills the activity's track-info
 * fields from the item and the result, resets the scroll, sets showingTrackInfo, clears the
 * pending task and item references, and then shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoCallbackAlt implements TrackInfoListener {
    final Audio115301 activity;
    final AudioItem audioItem;

    TrackInfoCallbackAlt(Audio115301 audio115301, AudioItem audioItem) {
        this.activity = audio115301;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audio115301.clearTrackInfoTask(this.activity);
        this.activity.trackInfoTitle = this.audioItem.getTitle();
        // If trackInfo is null, artist, album and year are set to empty strings, so no stale
        // values from a previous track remain.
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
        Audio115301.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        Audio115301.clearTrackInfoItem(this.activity);
        // The dialog is shown only after all fields are set, so its content matches this item.
        this.activity.showDialog(2);
    }
}
