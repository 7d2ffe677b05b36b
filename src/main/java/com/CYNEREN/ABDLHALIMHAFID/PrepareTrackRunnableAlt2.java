package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Shows metadata for an item on Audio115870 once it is ready.
 */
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
        Audio115870.access$3200(this.activity, this.item, this.info);
        Audio115870.access$4600(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.showDialog(2);
        Audio115870.access$4100(this.activity, this.item.getKey());
    }
}
