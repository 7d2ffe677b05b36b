/*
 * Receives loaded metadata for one AudioItem and shows it in the Audio115313 track-info dialog: it
 * removes dialog 3, clears the pending item, takes title and description from the item and artist,
 * album and year from the result, resets scroll and task, then shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313, AudioItem, TrackInfo

final class TrackInfoCallback2
    implements TrackInfoListener
{
    final Audio115313 activity;
    final AudioItem item;

    TrackInfoCallback2(Audio115313 audio115313, AudioItem audioitem)
    {
        super();
        activity = audio115313;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo trackinfo)
    {
        activity.removeDialog(3);
        Audio115313.clearTrackInfoItem(activity);
        activity.trackInfoTitle = item.getTitle();
        if (trackinfo != null)
        {
            activity.trackInfoArtist = trackinfo.getArtist();
            activity.trackInfoAlbum = trackinfo.getAlbum();
            activity.trackInfoYear = trackinfo.getYear();
        } else
        {
            // A null result blanks these fields so values from an earlier track do not remain.
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio115313.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        Audio115313.resetTrackInfoTask(activity);
        activity.showDialog(2);
    }
}
