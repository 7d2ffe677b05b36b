package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoCallbackA implements TrackInfoListener {


    final AudioItem audioItem;
    final Audio115876 audioPlayer;


    TrackInfoCallbackA(Audio115876 audioPlaylistLoader, AudioItem AudioItem) {
        audioPlayer = audioPlaylistLoader;
        audioItem = AudioItem;
    }


    /**
     * Dialog 3 is removed before dialog 2 opens. A null trackInfo leaves artist, album and year as
     * empty strings, not null. Title and description always come from the item.
     */
    @Override
    public final void onMetadataLoaded(TrackInfo trackInfo) {
        audioPlayer.removeDialog(3);
        Audio115876.clearTrackInfoItem(audioPlayer);
        audioPlayer.trackInfoTitle = audioItem.getTitle();
        if (trackInfo != null) {
            audioPlayer.trackInfoArtist = trackInfo.getArtist();
            audioPlayer.trackInfoAlbum = trackInfo.getAlbum();
            audioPlayer.trackInfoYear = trackInfo.getYear();
        } else {
            audioPlayer.trackInfoArtist = "";
            audioPlayer.trackInfoAlbum = "";
            audioPlayer.trackInfoYear = "";
        }
        audioPlayer.trackInfoShoutcast = "";
        audioPlayer.trackInfoDescription = audioItem.getDescription();
        Audio115876.resetTrackInfoScroll(audioPlayer);
        // Set before showDialog, so the flag is already true when the dialog appears.
        audioPlayer.showingTrackInfo = true;
        Audio115876.clearTrackInfoTask(audioPlayer);
        audioPlayer.showDialog(2);
    }
}
