/*
 * Cancelling the track-info dialog clears showingTrackInfo on Audio115876, just as a button click
 * does through ClickDismissListener.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnCancelListener {


    final Audio115876 audioPlayer;


    DismissListener(Audio115876 audioPlaylistLoader) {
        audioPlayer = audioPlaylistLoader;
    }


    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        audioPlayer.showingTrackInfo = false;
    }
}
