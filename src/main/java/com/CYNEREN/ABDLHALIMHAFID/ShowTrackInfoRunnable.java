/*
 * Opens the track-info dialog for an item whose metadata was not loaded: removes dialog 3, clears
 * the item and task references, fills title and description from the item with the other fields
 * empty, resets the scroll and opens dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ShowTrackInfoRunnable implements Runnable {

    final Audio115304 activity;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio115304 a,
                               AudioItem i) {
        activity = a;
        item = i;
    }

    @Override
    public final void run() {

        // Remove dialog, if showing
        activity.removeDialog(3);

        // Initialize track information fields
        Audio115304.clearTrackInfoItem(activity);

        Audio115304.clearTrackInfoTask(activity);

        // Update track information fields
        activity.trackInfoTitle = item.getTitle();
        // Empty strings replace whatever a previous item left in these fields.
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Audio115304.resetTrackInfoScroll(activity);

        // Show dialog
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
