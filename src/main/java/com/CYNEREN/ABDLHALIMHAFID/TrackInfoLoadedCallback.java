/*
 * Handles loaded track metadata: it removes dialog 3, fills the track-info fields and opens dialog
 * 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoLoadedCallback implements TrackInfoListener {
    @Override
    public final void onMetadataLoaded(final TrackInfo info) {
        this.activity.removeDialog(3);
        Audio115311.clearTrackInfoItem(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null result is allowed; artist, album and year are then set to empty strings instead
        // of being read from it.
        if (info != null) {
            this.activity.trackInfoArtist = info.getArtist();
            this.activity.trackInfoAlbum = info.getAlbum();
            this.activity.trackInfoYear = info.getYear();
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }

        // Always empty on this path, and the description always comes from the item.
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        // The task is cleared, showingTrackInfo is set and the scroll is reset before
        // showDialog(2), so every field is in place when the last step runs.
        Audio115311.clearTrackInfoTask(this.activity);
        this.activity.showingTrackInfo = true;
        Audio115311.resetTrackInfoScroll(this.activity);
        this.activity.showDialog(2);
    }

    TrackInfoLoadedCallback(final Audio115311 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    final Audio115311 activity;
    final AudioItem item;
}
