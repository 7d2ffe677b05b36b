/*
 * Shows dialog 2 on Audio115319 for an item without loaded metadata. Dialog 3 is removed and the
 * task and item are cleared. Only the title and description are filled, while artist, album, year
 * and shoutcast are emptied so that no values from an earlier item remain.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class InfoReadyRunnable implements Runnable {

    final Audio115319 audio;
    final AudioItem item;

    InfoReadyRunnable(Audio115319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);

        Audio115319.clearTrackInfoTask(audio);
        Audio115319.clearTrackInfoItem(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();

        Audio115319.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
