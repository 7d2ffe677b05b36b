/*
 * Passes the result of a metadata lookup to Audio115873. A loaded result goes, together with the
 * captured item, to handleTrackInfoLoaded. An error of type -1 or -3 stores the failing URL in
 * lastHtml, and every other error type is ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Receives the result of a track metadata lookup for Audio115873.
 */
final class TrackLoadCallback3 implements PlaybackCallback {
    final Audio115873 audio;
    final AudioItem item;
    
    TrackLoadCallback3(Audio115873 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void onTrackLoaded(TrackMetadata2 trackInfo) {
        audio.handleTrackInfoLoaded(item, trackInfo);
    }
    
    @Override
    public final void onError(String url, int errorType) {
        String errorMsg = "onError: " + errorType + " for: " + url;
        // Both -1 and -3 reach the same assignment, and each later error overwrites the URL stored
        // before.
        switch (errorType) {
            case -1:
            case -3:
                audio.lastHtml = url;
                break;
        }
    }
}
