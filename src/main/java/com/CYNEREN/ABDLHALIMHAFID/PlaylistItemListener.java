/*
 * Receives the load result for one playlist item. Loaded metadata is passed with the item to
 * applyTrackMetadata, and for error codes -3 and -1 the failing URL is stored in lastMetadataHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlaylistItemListener implements PlaybackCallback {
    final Audio115300 activity;
    final AudioItem audioItem;

    PlaylistItemListener(Audio115300 audio115300, AudioItem audioItem) {
        this.activity = audio115300;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata2 trackMetadata2) {
        this.activity.applyTrackMetadata(this.audioItem, trackMetadata2);
    }

    @Override
    public final void onError(String url, int errorCode) {
        String message = "onError: " + errorCode + " for: " + url;
        // Any other error code is ignored, and lastMetadataHtml keeps its previous value.
        switch (errorCode) {
            case -3:
            case -1:
                this.activity.lastMetadataHtml = url;
                break;
            default:
                break;
        }
    }
}
