/*
 * Runnable that closes loading dialog 3 and shows a long toast saying track info could not be
 * fetched; as UI work it must run on the UI thread.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class InfoErrorToast implements Runnable {


    final Audio115876 audioPlayer;


    InfoErrorToast(Audio115876 audioPlaylistLoader) {
        audioPlayer = audioPlaylistLoader;
    }


    @Override
    public final void run() {
        audioPlayer.removeDialog(3);
        Toast.makeText(audioPlayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
