package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Cancel listener for the loading dialog.
 * Cancels the track info task when the user cancels loading.
 */
final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Audio115873 audio;
    
    CancelLoadListener(Audio115873 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Nothing is done when infoTask is null, not even removeDialog(3). The task is cancelled
        // before its reference is cleared.
        if (audio.infoTask != null) {
            audio.infoTask.cancel(true);
            audio.clearInfoTask();
            audio.finishInfoLoading();
            audio.removeDialog(3);
        }
    }
}
