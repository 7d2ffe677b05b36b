/*
 * Opens the track-info dialog with only the item's title and description. It removes dialog 3,
 * clears the pending item and task, blanks artist, album, year and shoutcast, resets the scroll,
 * marks the info as showing and shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class Audio115621TrackInfoRunnable implements Runnable {
    final Audio115621 audio;
    final AudioItem item;

    Audio115621TrackInfoRunnable(Audio115621 activity, AudioItem audioItem) {
        this.audio = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.clearTrackInfoItem();
        this.audio.clearTrackInfoTask();
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoDescription = this.item.getDescription();
        this.audio.resetTrackInfoScroll();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }
}
