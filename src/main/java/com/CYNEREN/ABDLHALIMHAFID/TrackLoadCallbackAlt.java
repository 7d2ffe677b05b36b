/*
 * Passes the result of a metadata lookup to Audio115874, where a loaded result goes with the
 * captured item to postTrackMetadata. Error types -1 and -3 store the URL in lastHtml, and other
 * types are ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Receives the result of a track metadata lookup for Audio115874.
 */
final class TrackLoadCallbackAlt implements PlaybackCallback {
    final Audio115874 audio;
    final AudioItem item;
    
    TrackLoadCallbackAlt(Audio115874 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackLoaded(TrackMetadata2 trackInfo) {
        audio.postTrackMetadata(item, trackInfo);
    }
    
    @Override
    public final void onError(String url, int errorType) {
        String errorMsg = "onError: " + errorType + " for: " + url;
        // The URL stored in lastHtml is overwritten by each later -1 or -3 error; no other error
        // type touches audio.
        switch (errorType) {
            case -1:
            case -3:
                audio.lastHtml = url;
                break;
        }
    }
}
