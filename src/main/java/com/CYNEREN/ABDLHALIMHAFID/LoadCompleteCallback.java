/*
 * Handles the arrival of track metadata for one item on Audio115305. It closes the loading dialog,
 * fills the track-info fields from the item and the result, then shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class LoadCompleteCallback implements TrackInfoListener
{
    final AudioItem item;
    final Audio115305 activity;
    
    LoadCompleteCallback(final Audio115305 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onMetadataLoaded(final TrackInfo info) {
        this.activity.removeDialog(3);
        Audio115305.clearTrackInfoItem(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // A null info still opens the dialog, with artist, album and year set to empty strings
        // instead of values kept from an earlier track.
        if (info != null) {
            this.activity.trackInfoArtist = info.getArtist();
            this.activity.trackInfoAlbum = info.getAlbum();
            this.activity.trackInfoYear = info.getYear();
        }
        else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio115305.resetTrackInfoScroll(this.activity);
        // The flag is set before showDialog(2), which builds the dialog synchronously.
        this.activity.showingTrackInfo = true;
        Audio115305.clearTrackInfoTask(this.activity);
        this.activity.showDialog(2);
    }
}
