/*
 * When the loading dialog is cancelled, cancels the running metadata task with interruption,
 * clears the pending task and item references, and removes dialog 3. If no task is pending, it
 * does nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio115300 activity;

    LoadCancelListener(Audio115300 audio115300) {
        this.activity = audio115300;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.activity.metadataTask != null) {
            this.activity.metadataTask.cancel(true);
            Audio115300.clearTrackInfoTask(this.activity);
            Audio115300.clearTrackInfoItem(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
