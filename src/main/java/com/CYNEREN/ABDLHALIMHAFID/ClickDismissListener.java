/*
 * A button click on the track-info dialog clears showingTrackInfo on Audio115876.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ClickDismissListener implements DialogInterface.OnClickListener {


    final Audio115876 audioPlayer;


    ClickDismissListener(Audio115876 audioPlaylistLoader) {
        audioPlayer = audioPlaylistLoader;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        audioPlayer.showingTrackInfo = false;
    }
}
