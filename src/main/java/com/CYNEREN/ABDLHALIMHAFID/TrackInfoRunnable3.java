/*
 * Shows the track info dialog for an item without loaded metadata. Dialog 3 closes, the loading
 * state and info task are cleared, and only the title and description come from the item. The
 * other fields are emptied before dialog 2 opens.
 */
package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Runnable to show the track info dialog without artist, album and year.
 */
final class TrackInfoRunnable3 implements Runnable {
    final Audio115873 audio;
    final AudioItem item;
    
    TrackInfoRunnable3(Audio115873 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }
    
    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.finishInfoLoading();
        // Here the info task is cleared before the fields are filled, whereas TrackInfoCallback6
        // clears it only after preparing the dialog.
        audio.clearInfoTask();
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.prepareTrackInfoDialog();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
