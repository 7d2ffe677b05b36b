/*
 * Applies loaded metadata for one item to Audio115874 and opens the track info dialog. Dialog 3
 * closes, setTrackInfo fills the fields, the scroll resets and showingTrackInfo is raised before
 * dialog 2 is shown.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Runnable that executes when track metadata is loaded.
 * Displays track info dialog.
 */
final class TrackLoadedRunnable2 implements Runnable {
    final Audio115874 audio;
    final AudioItem item;
    final TrackMetadata2 trackInfo;
    
    TrackLoadedRunnable2(Audio115874 audio, AudioItem item, TrackMetadata2 trackInfo) {
        this.audio = audio;
        this.item = item;
        this.trackInfo = trackInfo;
    }
    
    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.setTrackInfo(item, trackInfo);
        audio.resetTrackInfoScroll();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        // The item's URI is passed to hasChangedHtml only after dialog 2 is requested, and the
        // call's result is not used.
        audio.hasChangedHtml(item.getUri());
    }
}
