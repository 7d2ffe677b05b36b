/*
 * Presents loaded metadata for an item on Audio115305: removes dialog 3, stores the result through
 * updateTrackInfo, resets the scroll offset, raises showingTrackInfo, opens dialog 2, then passes
 * the item's URI to differsFromLastHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlayItemRunnable22 implements Runnable {

    final Audio115305 activity;
    final AudioItem item;
    final TrackMetadata2 result;

    PlayItemRunnable22(Audio115305 a, AudioItem i,
                           TrackMetadata2 m) {
        activity = a;
        item = i;
        result = m;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);

        // Update track info fields with the loaded result.
        activity.updateTrackInfo(item, result);

        Audio115305.resetTrackInfoScroll(activity);

        activity.showingTrackInfo = true;
        activity.showDialog(2);

        activity.differsFromLastHtml(item.getUri());
    }
}
