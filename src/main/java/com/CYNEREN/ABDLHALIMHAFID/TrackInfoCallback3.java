/*
 * Handles metadata loaded for one item. It removes dialog 3, clears the task reference, takes
 * title and description from the item and artist, album and year from the metadata, blanks
 * shoutcast, resets the scroll and clears the item before showing dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoCallback3
implements TrackInfoListener {

    final Audio115314 activity;
    final AudioItem    item;

    TrackInfoCallback3(Audio115314 activity, AudioItem item) {

        this.activity = activity;
        this.item     = item;
    }

    @Override
    public void onMetadataLoaded(TrackInfo info) {

        activity.removeDialog(3);
        Audio115314.clearTrackInfoTask(activity);

        activity.trackInfoTitle = item.getTitle();
        // A null info still opens the dialog, just with artist, album and year empty.
        if (info != null) {
            activity.trackInfoArtist = info.getArtist();
            activity.trackInfoAlbum  = info.getAlbum();
            activity.trackInfoYear   = info.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum  = "";
            activity.trackInfoYear   = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();

        Audio115314.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio115314.clearTrackInfoItem(activity);
        activity.showDialog(2);
    }
}
