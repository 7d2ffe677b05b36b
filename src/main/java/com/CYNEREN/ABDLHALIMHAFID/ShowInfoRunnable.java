/*
 * Shows the track-info dialog for an item on Audio115305 without fetched metadata. After it closes
 * loading dialog 3 and clears the item and the task, only the title and description are set, the
 * other fields are emptied, and dialog 2 opens.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ShowInfoRunnable implements Runnable
{
    final AudioItem item;
    final Audio115305 activity;
    
    ShowInfoRunnable(final Audio115305 activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio115305.clearTrackInfoItem(this.activity);
        Audio115305.clearTrackInfoTask(this.activity);
        this.activity.trackInfoTitle = this.item.getTitle();
        // Emptying these keeps values from an earlier track out of this dialog.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();
        Audio115305.resetTrackInfoScroll(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
