/*
 * Forwards loaded metadata for its item to deliverTrackMetadata. On error it stores the file path
 * in lastBad7Html only for error types -1 and -3 and ignores every other type.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class Audio115621TrackCallback implements PlaybackCallback {
    final Audio115621 audio;
    final AudioItem item;

    Audio115621TrackCallback(Audio115621 activity, AudioItem audioItem) {
        this.audio = activity;
        this.item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata2 trackMetadata2) {
        Audio115621.deliverTrackMetadata(this.audio, this.item, trackMetadata2);
    }

    @Override
    public final void onError(String filepath, int errorType) {
        String error = "onError: " + errorType + " for: " + filepath;
        switch (errorType) {
            case -3:
            case -1:
                this.audio.lastBad7Html = filepath;
                return;
            default:
                return;
        }
    }
}
