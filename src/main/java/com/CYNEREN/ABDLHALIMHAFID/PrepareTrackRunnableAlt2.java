/*
 * Swaps Audio115870's loading dialog 3 for info dialog 2, first filling the fields from item and
 * info, resetting the scroll and raising showingTrackInfo. The item's URI then goes to
 * isDifferentHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PrepareTrackRunnableAlt2 implements Runnable
{
    final AudioItem item;
    final Audio115870 activity;
    final TrackMetadata2 info;
    
    PrepareTrackRunnableAlt2(final Audio115870 activity, final AudioItem item, final TrackMetadata2 info) {
        this.activity = activity;
        this.item = item;
        this.info = info;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.fillTrackInfo(this.item, this.info);
        this.activity.resetTrackInfoScroll();
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        this.activity.isDifferentHtml(this.item.getUri());
    }
}
