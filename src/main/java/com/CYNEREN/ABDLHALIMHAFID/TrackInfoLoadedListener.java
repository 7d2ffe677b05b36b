/*
 * Shows metadata loaded for one item: removes dialog 3, clears the item reference, fills the
 * activity's track-info fields from the item and the result, resets the scroll, clears the task
 * reference and opens dialog 2 with showingTrackInfo raised.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoLoadedListener implements
        TrackInfoListener {

    final Audio115304 activity;
    final AudioItem item;

    TrackInfoLoadedListener(Audio115304 a,
                                 AudioItem i) {
        activity = a;
        item = i;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo result) {

        // Remove dialog, if showing
        activity.removeDialog(3);

        // Initialize track information fields
        Audio115304.clearTrackInfoItem(activity);

        // Update track information fields
        activity.trackInfoTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and year empty; title and
        // description come from the item in both cases.
        if (result != null) {
            activity.trackInfoArtist = result.getArtist();
            activity.trackInfoAlbum = result.getAlbum();
            activity.trackInfoYear = result.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Audio115304.resetTrackInfoScroll(activity);

        // Show dialog
        activity.showingTrackInfo = true;
        // The task reference is cleared only after every field is filled, just before the dialog
        // opens.
        Audio115304.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
