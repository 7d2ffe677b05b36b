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
     * Shows dialog 2 with details from the loaded track. Artwork is requested after the dialog
     * opens, keyed by the item's URL.
     */
    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        Audio115877.applyTrackInfo(audioPlayer, audioItem, loadedTrack);
        Audio115877.updateTrackInfoViews(audioPlayer);
        audioPlayer.showingTrackInfo = true;
        audioPlayer.showDialog(2);
        Audio115877.showTrackArtwork(audioPlayer, audioItem.getUrl());
    }
}
