/*
 * Fills the activity's track-info fields once metadata for one item has loaded, then shows dialog
 * 2. The title and description always come from the item, while artist, album and year come from
 * the metadata or are blanked when it is null.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoCallback4 implements TrackInfoListener
{

    final Audio115322 activity;
    final AudioItem item;

    TrackInfoCallback4(Audio115322 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    public void onMetadataLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio115322.clearTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        if(trackinfo != null)
        {
            activity.trackInfoArtist = trackinfo.getArtist();
            activity.trackInfoAlbum = trackinfo.getAlbum();
            activity.trackInfoYear = trackinfo.getYear();
        } else
        {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        // The shoutcast field is blanked on every load, so no value from an earlier item carries
        // over.
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio115322.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio115322.clearTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
