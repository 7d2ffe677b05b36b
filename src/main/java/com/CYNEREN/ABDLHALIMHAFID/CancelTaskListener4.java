/*
 * When the loading dialog is cancelled, stops any running loadTask with interruption, clears the
 * pending track-info task and item, and removes dialog 3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelTaskListener4 implements DialogInterface.OnCancelListener {


    final Audio115876 audioPlayer;


    CancelTaskListener4(Audio115876 audioPlaylistLoader) {
        audioPlayer = audioPlaylistLoader;
    }


    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // With no loadTask, nothing is done, and dialog 3 is not removed either.
        if (audioPlayer.loadTask != null) {
            audioPlayer.loadTask.cancel(true);
            Audio115876.clearTrackInfoTask(audioPlayer);
            Audio115876.clearTrackInfoItem(audioPlayer);
            audioPlayer.removeDialog(3);
        }
    }
}
