/*
 * Fallback track-info display for one AudioItem in Audio115876 that uses no loaded metadata. It
 * closes loading dialog 3 and clears the pending item and task. Then it fills the track-info
 * fields, resets the scroll, marks the info as showing and opens dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoRunnable4 implements Runnable {


    final AudioItem audioItem;
    final Audio115876 audioPlayer;


    TrackInfoRunnable4(Audio115876 audioPlaylistLoader, AudioItem AudioItem) {
        audioPlayer = audioPlaylistLoader;
        audioItem = AudioItem;
    }


    /**
     * Shows dialog 2 with only the item's title and description. Every other field is blank, since no
     * metadata is used.
     */
    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        // Both the pending item and the pending task are cleared before any field is written.
        Audio115876.clearTrackInfoItem(audioPlayer);
        Audio115876.clearTrackInfoTask(audioPlayer);
        audioPlayer.trackInfoTitle = audioItem.getTitle();
        audioPlayer.trackInfoArtist = "";
        audioPlayer.trackInfoAlbum = "";
        audioPlayer.trackInfoYear = "";
        audioPlayer.trackInfoShoutcast = "";
        audioPlayer.trackInfoDescription = audioItem.getDescription();
        // The scroll is reset before dialog 2 opens.
        Audio115876.resetTrackInfoScroll(audioPlayer);
        audioPlayer.showingTrackInfo = true;
        audioPlayer.showDialog(2);
    }
}
