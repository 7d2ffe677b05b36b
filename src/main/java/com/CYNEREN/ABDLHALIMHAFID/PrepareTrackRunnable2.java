/*
 * Run for Audio115641 once metadata is ready, it replaces loading dialog 3 with info dialog 2.
 * Before that it fills the fields from item and info, resets the scroll and sets infoDialogShown,
 * and it finally passes the item's key to hasHtmlChanged after the dialog is shown.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PrepareTrackRunnable2 implements Runnable {
    final Audio115641 activity;
    final AudioItem item;
    final TrackMetadata2 info;

    PrepareTrackRunnable2 (final Audio115641 activity, final AudioItem item, final TrackMetadata2 info) {
        this.activity = activity;
        this.item = item;
        this.info = info;
    }

    @Override
    public final void run() {
        this.activity.removeDialog (3);
        Audio115641.fillTrackInfo (this.activity, this.item, this.info);
        Audio115641.resetTrackInfoScroll (this.activity);
        this.activity.infoDialogShown = true;
        this.activity.showDialog (2);
        Audio115641.hasHtmlChanged (this.activity, this.item.getKey());
    }
}
