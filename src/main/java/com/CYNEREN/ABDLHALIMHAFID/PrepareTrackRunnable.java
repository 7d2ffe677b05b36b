/*
 * Shows loaded track metadata. It removes dialog 3, has the activity fill its track-info fields
 * from the item and result, resets the info scroll, sets showingTrackInfo, opens dialog 2, and
 * finally passes the item's URI to hasHtmlChanged.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PrepareTrackRunnable
implements Runnable {

    final Audio115316   activity;
    final AudioItem      item;
    final TrackMetadata2 result;

    PrepareTrackRunnable(Audio115316 activity,
                         AudioItem    item,
                         TrackMetadata2 result) {

        this.activity = activity;
        this.item     = item;
        this.result   = result;
    }

    @Override
    public void run() {

        activity.removeDialog(3);
        Audio115316.fillTrackInfo(activity, item, result);

        Audio115316.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);

        Audio115316.hasHtmlChanged(activity, item.getUri());
    }
}
