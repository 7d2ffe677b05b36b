package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Cancel listener for the loading dialog in Audio115874.
 * Cancels the track info task when the user cancels loading.
 */
final class CancelLoadListenerAlt implements DialogInterface.OnCancelListener {
    final Audio115874 audio;
    
    CancelLoadListenerAlt(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        // With a null infoTask nothing happens, not even removeDialog(3). The task is cancelled
        // before its reference is cleared.
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);
            audio.clearTrackInfoItem();
            audio.clearTrackInfoTask();
            audio.removeDialog(3);
        }
    }
}
