/*
 * Opens the track-info dialog for an Audio115314 activity using only the item. Dialog 3 is
 * removed, the pending task and item are cleared, title and description come from the item, the
 * scroll resets and dialog 2 appears.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ShowTrackInfoRunnable3
implements Runnable {

    final Audio115314 activity;
    final AudioItem    item;

    ShowTrackInfoRunnable3(Audio115314 activity, AudioItem item) {

        this.activity = activity;
        this.item     = item;
    }

    @Override
    public void run() {

        activity.removeDialog(3);
        Audio115314.clearTrackInfoTask(activity);
        Audio115314.clearTrackInfoItem(activity);

        activity.trackInfoTitle     = item.getTitle();
        // The fields the item cannot supply are blanked, so an earlier track's artist, album, year
        // or shoutcast is not shown.
        activity.trackInfoArtist    = "";
        activity.trackInfoAlbum     = "";
        activity.trackInfoYear      = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Audio115314.resetTrackInfoScroll(activity);

        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
