package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Shows dialog 2 for an item without looking up metadata.
 */
final class ShowInfoRunnable implements Runnable
{
    final AudioItem item;
    final Audio115641 activity;
    
    ShowInfoRunnable(final Audio115641 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio115641.access$5000(this.activity);
        Audio115641.access$5300(this.activity);
        // Only title and location come from the item. The other fields are blanked so no earlier
        // values remain.
        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoYear = "";
        this.activity.infoComment = "";
        this.activity.infoLocation = this.item.getLocation();
        Audio115641.access$4600(this.activity);
        this.activity.infoDialogShown = true;
        this.activity.showDialog(2);
    }
}
