/*
 * Receives playback results for one item. A loaded track is passed to updateTrackInfo together
 * with that item, and for error codes -3 and -1 the given string is stored in lastHtml. Any other
 * code leaves lastHtml unchanged.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackCallback implements PlaybackCallback {

    final Audio115322 activity;
    final AudioItem item;
    TrackCallback(Audio115322 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    public void onTrackLoaded(TrackMetadata2 loadedtrack)
    {
        activity.updateTrackInfo(item, loadedtrack);
    }

    public void onError(String s, int errorCode)
    {
        StringBuilder stringbuilder = (new StringBuilder()).append("onError: ").append(errorCode).append(" for: ").append(s);
        switch (errorCode)
        {
            case -3:
            case -1:
                activity.lastHtml = s;
                break;
        }
    }
}
