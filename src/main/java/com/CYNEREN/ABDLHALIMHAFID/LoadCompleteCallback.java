package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Fills the info fields for an item once track info has loaded, then shows dialog 2.
 */
final class LoadCompleteCallback implements TrackInfoListener
{
    final AudioItem item;
    final Audio115641 activity;
    
    LoadCompleteCallback(final Audio115641 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void onMetadataLoaded(final TrackInfo info) {
        this.activity.removeDialog(3);
        Audio115641.access$5000(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        // A null result blanks artist, album and year so values from a previous item are not
        // shown.
        if (info != null) {
            this.activity.infoArtist = info.getArtist();
            this.activity.infoAlbum = info.getAlbum();
            this.activity.infoYear = info.getYear();
        }
        else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoYear = "";
        }
        // The comment field is always cleared.
        this.activity.infoComment = "";
        this.activity.infoLocation = this.item.getLocation();
        // All fields are set before showDialog, and infoDialogShown is set before it too.
        Audio115641.access$4600(this.activity);
        this.activity.infoDialogShown = true;
        Audio115641.access$5300(this.activity);
        this.activity.showDialog(2);
    }
}
