/*
 * Switches an Audio115314 from dialog 3 to the track-info dialog: it removes dialog 3, stores the
 * item with its loaded metadata, resets the info scroll, sets showingTrackInfo and shows dialog 2,
 * then passes the item's URI to hasNewHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115314, TrackMetadata2, AudioItem

final class LoadTrackRunnable
    implements Runnable
{
    final Audio115314 activity;
    final AudioItem item;
    final TrackMetadata2 result;

    LoadTrackRunnable(Audio115314 audio115314, AudioItem audioitem, TrackMetadata2 trackmetadata2)
    {
        super();
        activity = audio115314;
        item = audioitem;
        result = trackmetadata2;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        activity.setTrackInfo(item, result);
        Audio115314.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.hasNewHtml(item.getUri());
    }
}
