/*
 * Does the same job for Audio115313: it removes dialog 3, applies the loaded metadata with
 * applyTrackInfo, resets the scroll, sets showingTrackInfo, opens dialog 2 and compares the item's
 * URI with isDifferentFromLastHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackReadyRunnableAlt implements Runnable {
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.applyTrackInfo(this.item, this.result);
        Audio115313.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        this.activity.isDifferentFromLastHtml(this.item.getUri());
    }

    TrackReadyRunnableAlt(final Audio115313 activity, final AudioItem item, final TrackMetadata2 result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    final TrackMetadata2 result;
    final Audio115313 activity;
    final AudioItem item;
}
