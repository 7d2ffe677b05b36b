/*
 * On the activity's thread, replaces dialog 3 with the track-info dialog 2: it applies the loaded
 * metadata through postTrackInfo, clears the task, sets showingTrackInfo and finally checks the
 * item's URI with hasNewHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackReadyRunnable implements Runnable {
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.postTrackInfo(this.item, this.result);
        Audio115311.clearTrackInfoTask(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        this.activity.hasNewHtml(this.item.getUri());
    }

    TrackReadyRunnable(final Audio115311 activity, final AudioItem item, final TrackMetadata2 result) {
        this.activity = activity;
        this.item = item;
        this.result = result;
    }

    final TrackMetadata2 result;
    final Audio115311 activity;
    final AudioItem item;
}
