/*
 * Relays playback callbacks for one item: a loaded result goes to the activity's showTrackInfo
 * together with that item, and errors -1 and -3 store the failing URL in lastBadHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ItemPlaybackListener implements
        PlaybackCallback {

    final Audio115304 activity;
    final AudioItem item;

    ItemPlaybackListener(Audio115304 a,
                              AudioItem i) {
        activity = a;
        item = i;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata2 result) {
        activity.showTrackInfo(item, result);
    }

    @Override
    public final void onError(String mediaUrl, int error) {
        String errMsg = "onError: " + error + " for: " + mediaUrl;
        switch (error) {
        case -3:
        case -1:
            // Remember the URL that failed
            activity.lastBadHtml = mediaUrl;
            break;
        default:
            // Any other error code leaves lastBadHtml unchanged.
            break;
        }

    }
}
