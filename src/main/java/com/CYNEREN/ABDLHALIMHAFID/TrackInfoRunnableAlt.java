/*
 * Counterpart of TrackInfoRunnable3 for Audio115874. It closes dialog 3 and clears the info task
 * and item, then takes only the title and description from the item and empties the other fields.
 * Finally it resets the track info scroll and opens dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Runnable to show the track info dialog for Audio115874
 * without artist, album and year.
 */
final class TrackInfoRunnableAlt implements Runnable {
    final Audio115874 audio;
    final AudioItem item;
    
    TrackInfoRunnableAlt(Audio115874 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.clearTrackInfoTask();
        // The item lives in this runnable's own field, so clearing audio's track info item first
        // does not affect the title and description read below.
        audio.clearTrackInfoItem();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.resetTrackInfoScroll();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
