package com.CYNEREN.ABDLHALIMHAFID;

final class TrackPlayRunnable implements Runnable {


    final AudioItem audioItem;
    final Audio115877 audioPlayer;
    final TrackMetadata2 loadedTrack;


    TrackPlayRunnable(Audio115877 audioTracksReceiver, AudioItem AudioItem, TrackMetadata2 loadedtrackObject) {
        audioPlayer = audioTracksReceiver;
        audioItem = AudioItem;
        loadedTrack = loadedtrackObject;
    }


    /**
     * Shows dialog 2 with details from the loaded track. The item's URI is then compared with the
     * last bad status page.
     */
    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        audioPlayer.setTrackInfo(audioItem, loadedTrack);
        Audio115877.resetTrackInfoScroll(audioPlayer);
        audioPlayer.showingTrackInfo = true;
        audioPlayer.showDialog(2);
        audioPlayer.isNewHtml(audioItem.getUri());
    }
}
