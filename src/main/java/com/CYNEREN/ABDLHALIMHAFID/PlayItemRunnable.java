/*
 * Posted with an item and its metadata to swap dialog 3 for dialog 2. It fills the track-info
 * fields, resets the scroll position and sets showingTrackInfo before showing dialog 2, so the
 * dialog is built from the new data, then calls isNewStatus with the item's URI.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlayItemRunnable implements Runnable {
    final Audio115301 activity;
    final AudioItem audioItem;
    final TrackMetadata2 trackMetadata;

    PlayItemRunnable(Audio115301 audio115301, AudioItem audioItem, TrackMetadata2 trackMetadata2) {
        this.activity = audio115301;
        this.audioItem = audioItem;
        this.trackMetadata = trackMetadata2;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.fillTrackInfo(this.audioItem, this.trackMetadata);
        Audio115301.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        this.activity.isNewStatus(this.audioItem.getUri());
    }
}
