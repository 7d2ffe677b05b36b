package com.CYNEREN.ABDLHALIMHAFID;

final class Audio115621PrepareRunnable implements Runnable {
    final Audio115621 audio;
    final TrackMetadata2 info;
    final AudioItem item;

    Audio115621PrepareRunnable(Audio115621 activity, AudioItem audioItem, TrackMetadata2 trackMetadata2) {
        this.audio = activity;
        this.item = audioItem;
        this.info = trackMetadata2;
    }

    @Override
    public final void run() {
        // Replaces dialog 3 with dialog 2 showing the metadata already at hand, then checks the
        // path against the last bad status page.
        this.audio.removeDialog(3);
        Audio115621.applyTrackMetadata(this.audio, this.item, this.info);
        this.audio.resetTrackInfoScroll();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        Audio115621.hasNewHtml(this.audio, this.item.getUri());
    }
}
