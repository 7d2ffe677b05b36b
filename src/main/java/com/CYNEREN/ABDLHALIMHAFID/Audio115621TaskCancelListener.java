/*
 * When the dialog it is attached to is cancelled, it cancels the running track-info task, allowing
 * interruption, clears the task and item references and removes dialog 3; with no task it does
 * nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class Audio115621TaskCancelListener implements DialogInterface.OnCancelListener {
    final Audio115621 audio;

    Audio115621TaskCancelListener(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.audio.trackInfoTask != null) {
            this.audio.trackInfoTask.cancel(true);
            this.audio.clearTrackInfoTask();
            this.audio.clearTrackInfoItem();
            this.audio.removeDialog(3);
        }
    }
}
