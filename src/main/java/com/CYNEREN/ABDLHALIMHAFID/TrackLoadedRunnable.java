/*
 * Shows loaded metadata on Audio115320. Dialog 3 is removed, the metadata is applied for the item
 * and prepared, and dialog 2 is shown. Finally requestTrackInfo is called with the item's file
 * name.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackLoadedRunnable implements Runnable {

    final Audio115320 audio;
    final AudioItem item;
    final TrackMetadata2 result;

    TrackLoadedRunnable(Audio115320 audio, AudioItem item, TrackMetadata2 metadata) {
        this.audio = audio;
        this.item = item;
        this.result = metadata;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio115320.applyTrackMetadata(audio, item, result);
        Audio115320.prepareTrackInfo(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        Audio115320.requestTrackInfo(audio, item.getFileName());
    }
}
