package com.CYNEREN.ABDLHALIMHAFID;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313, AudioItem

final class TrackInfoRunnable
    implements Runnable
{
    final Audio115313 activity;
    final AudioItem item;

    TrackInfoRunnable(Audio115313 audio115313, AudioItem audioitem)
    {
        super();
        activity = audio115313;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        // Opens dialog 2 with only the item's title and description; every other field is blanked so
        // nothing carries over from an earlier track.
        activity.removeDialog(3);
        Audio115313.clearTrackInfoItem(activity);
        Audio115313.resetTrackInfoTask(activity);
        activity.trackInfoTitle = item.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.getDescription();
        Audio115313.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
