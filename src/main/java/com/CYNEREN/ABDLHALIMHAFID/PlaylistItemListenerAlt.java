/*
 * Receives the load result for one playlist item. Loaded metadata is passed with the item to
 * showTrackInfo, and for error codes -3 and -1 the failing URL is stored in lastBad7Html.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlaylistItemListenerAlt implements PlaybackCallback {
    final Audio115301 activity;
    final AudioItem audioItem;

    PlaylistItemListenerAlt(Audio115301 audio115301, AudioItem audioItem) {
        this.activity = audio115301;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata2 trackMetadata2) {
        this.activity.showTrackInfo(this.audioItem, trackMetadata2);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String message = "onError: " + errorCode + " for: " + url;
        // Any other error code is ignored, and lastBad7Html keeps its previous value.
        switch (errorCode) {
            case -3:
            case -1:
                this.activity.lastBad7Html = url;
                break;
            default:
                break;
        }
    }
}
