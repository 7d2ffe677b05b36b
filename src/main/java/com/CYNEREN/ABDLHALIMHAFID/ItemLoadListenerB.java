/*
 * Load callback for one AudioItem in Audio115877. On success it forwards the loaded metadata with
 * its item to postTrackInfo. On error, codes -1 and -3 record the message in lastBad7Html; every
 * other code is ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ItemLoadListenerB implements PlaybackCallback {
    final AudioItem audioItem;
    final Audio115877 audioPlayer;


    ItemLoadListenerB(Audio115877 audioTracksReceiver, AudioItem AudioItem) {
        audioPlayer = audioTracksReceiver;
        audioItem = AudioItem;
    }


    @Override
    public final void onTrackLoaded(TrackMetadata2 loadedTrack) {
        audioPlayer.postTrackInfo(audioItem, loadedTrack);
    }

    @Override
    public final void onError(String errorMsg, int errorCode) {
        StringBuilder errorBuilder = new StringBuilder();
        errorBuilder.append("onError: ");
        errorBuilder.append(errorCode);
        errorBuilder.append(" for: ");
        errorBuilder.append(errorMsg);
        String errorMessage = errorBuilder.toString();

        switch (errorCode) {

            // Only -1 and -3 overwrite lastBad7Html; -2 and any other code leave the earlier value
            // in place.
            case -3:
            case -1:
                audioPlayer.lastBad7Html = errorMsg;
                break;

            case -2:
            default:
                break;
        }
    }
}
