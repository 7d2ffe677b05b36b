/*
 * Receives loaded track metadata for one AudioItem and shows it on Audio115319. Dialog 3 is
 * removed and clearTrackInfoTask is called. The title and description come from the item, and
 * artist, album and year come from the TrackInfo. A null TrackInfo still opens dialog 2, with
 * those three fields left empty.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class InfoLoadCallback implements TrackInfoListener {

    final Audio115319 audio;
    final AudioItem item;

    InfoLoadCallback(Audio115319 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(TrackInfo info) {
        audio.removeDialog(3);

        Audio115319.clearTrackInfoTask(audio);
        audio.trackInfoTitle = item.getTitle();
        if (info != null) {
            audio.trackInfoArtist = info.getArtist();
            audio.trackInfoAlbum = info.getAlbum();
            audio.trackInfoYear = info.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();

        Audio115319.resetTrackInfoScroll(audio);
        audio.showingTrackInfo = true;
        // clearTrackInfoItem runs here after the fields are assigned, and dialog 3 is removed before
        // dialog 2 is shown.
        Audio115319.clearTrackInfoItem(audio);
        audio.showDialog(2);
    }
}
