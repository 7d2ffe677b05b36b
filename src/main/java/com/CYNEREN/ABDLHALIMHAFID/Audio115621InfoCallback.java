/*
 * Takes the loaded info for one item and opens the track-info dialog with it. It removes dialog 3,
 * clears the pending item, fills the activity's track-info fields from the item and the result,
 * resets the scroll, marks the info as showing, clears the task and shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class Audio115621InfoCallback implements TrackInfoListener {
    final Audio115621 audio;
    final AudioItem item;

    Audio115621InfoCallback(Audio115621 activity, AudioItem audioItem) {
        this.audio = activity;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfoItem();
        this.audio.trackInfoTitle = this.item.getTitle();
        // A null result still opens the dialog, with artist, album and year set to empty strings
        // so no values from an earlier track remain.
        if (trackInfo != null) {
            this.audio.trackInfoArtist = trackInfo.getArtist();
            this.audio.trackInfoAlbum = trackInfo.getAlbum();
            this.audio.trackInfoYear = trackInfo.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        // The shoutcast field is always blanked on this path, whatever the result holds.
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.resetTrackInfoScroll();
        this.audio.showingTrackInfo = true;
        this.audio.clearTrackInfoTask();
        this.audio.showDialog(2);
    }
}
