/*
 * Removes dialog 3 and shows a long toast saying track info could not be obtained; both calls
 * touch UI, so it must run on the UI thread.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class Audio115621ErrorToastRunnable implements Runnable {
    final Audio115621 audio;

    Audio115621ErrorToastRunnable(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
