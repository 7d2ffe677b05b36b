/*
 * Fills the track-info dialog from the item alone, with its title and description and blank
 * artist, album, year and shoutcast fields. It first removes dialog 3 and clears the previous
 * track-info item and scroll, then marks track info as showing and opens dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ShowTrackInfoRunnable2 implements Runnable {
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio115311.clearTrackInfoItem(this.activity);
        Audio115311.resetTrackInfoScroll(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio115311.clearTrackInfoTask(this.activity);
        // The flag is set before showDialog(2), so the dialog opens with the activity already in
        // the showing state.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }

    ShowTrackInfoRunnable2(final Audio115311 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    final Audio115311 activity;
    final AudioItem item;
}
