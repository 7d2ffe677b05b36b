/*
 * Presents metadata loaded for an Audio115319 activity. Dialog 3 is removed, postTrackInfo stores
 * the item and result, the scroll resets, showingTrackInfo is set and dialog 2 opens. hasNewHtml
 * then receives the item's URI.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PrepareTrackRunnableAlt
implements Runnable {

    final Audio115319   activity;
    final AudioItem      item;
    final TrackMetadata2 result;

    PrepareTrackRunnableAlt(Audio115319 activity,
                         AudioItem    item,
                         TrackMetadata2 result) {

        this.activity = activity;
        this.item     = item;
        this.result   = result;
    }

    @Override
    public void run() {

        activity.removeDialog(3);
        activity.postTrackInfo(item, result);

        Audio115319.resetTrackInfoScroll(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);

        activity.hasNewHtml(item.getUri());
    }
}
