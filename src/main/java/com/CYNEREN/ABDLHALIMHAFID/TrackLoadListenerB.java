/*
 * Callback for loading one AudioItem for an Audio115314: onTrackLoaded passes the item and
 * metadata to postMetadata, while onError saves its string in lastHtml only for codes -1 and -3
 * and ignores every other code.
 */
package com.CYNEREN.ABDLHALIMHAFID;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115314, TrackMetadata2, AudioItem

final class TrackLoadListenerB
    implements PlaybackCallback
{
    final Audio115314 activity;
    final AudioItem item;

    TrackLoadListenerB(Audio115314 audio115314, AudioItem audioitem)
    {
        super();
        activity = audio115314;
        item = audioitem;
    }

    @Override
    public final void onError(String s, int i)
    {
        String message = "onError: " + i + " for: " + s;
        switch (i)
        {
        case -3:
        case -1:
            activity.lastHtml = s;
            break;
        default:
            break;
        }
    }

    @Override
    public final void onTrackLoaded(TrackMetadata2 trackmetadata2)
    {
        activity.postMetadata(item, trackmetadata2);
    }
}
