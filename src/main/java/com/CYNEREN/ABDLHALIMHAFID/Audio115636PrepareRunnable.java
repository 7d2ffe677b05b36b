package com.CYNEREN.ABDLHALIMHAFID;

final class Audio115636PrepareRunnable implements Runnable {
    final Audio115636 audio;
    final TrackMetadata2 info;
    final AudioItem item;

    Audio115636PrepareRunnable(Audio115636 activity, AudioItem audioItem, TrackMetadata2 trackMetadata2) {
        this.audio = activity;
        this.item = audioItem;
        this.info = trackMetadata2;
    }

    @Override
    public final void run() {
        // Replaces dialog 3 with dialog 2 showing the metadata already available, then checks the
        // item's path against the last bad status page.
        this.audio.removeDialog(3);
        this.audio.fillTrackInfo(this.item, this.info);
        this.audio.resetTrackInfoScroll();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        this.audio.hasNewHtml(this.item.getUri());
    }
}
