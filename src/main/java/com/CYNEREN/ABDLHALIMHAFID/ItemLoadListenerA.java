/*
 * Load callback for one AudioItem in Audio115876. On success it passes the loaded metadata, paired
 * with its item, to postTrackInfo. On error, codes -1 and -3 store the message text in lastHtml;
 * other codes change nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ItemLoadListenerA implements PlaybackCallback {
    final AudioItem audioItem;
    final Audio115876 audioPlayer;


    ItemLoadListenerA(Audio115876 audioPlaylistLoader, AudioItem audioItem) {
        audioPlayer = audioPlaylistLoader;
        this.audioItem = audioItem;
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
            // Example: onError("...", -3) sets lastHtml to that text, while -2 or any other code
            // leaves lastHtml unchanged.
            case -3:
            case -1:
                audioPlayer.lastHtml = errorMsg;
                break;
            case -2:
            default:
                break;
        }

    }
}
