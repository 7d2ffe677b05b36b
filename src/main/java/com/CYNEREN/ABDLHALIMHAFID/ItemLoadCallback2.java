/*
 * Playback callback for one AudioItem on Audio115319: loaded metadata is passed on to
 * postTrackInfoRunnable together with that item.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ItemLoadCallback2 implements PlaybackCallback {

    final Audio115319 audio;
    final AudioItem item;

    ItemLoadCallback2(Audio115319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackMetadata2 metadata) {
        audio.postTrackInfoRunnable(item, metadata);
    }

    @Override
    public final void onError(String message, int errorType) {
        String tag = "onError: " + errorType + " for: " + message;
        switch (errorType) {
            // Error types -3 and -1 keep the message in lastHtml; every other type is ignored.
            case -3:
            case -1:
                audio.lastHtml = message;
                break;
            default:
                break;
        }
    }
}
