/*
 * When the loading dialog is cancelled, stops Audio115305's track-info task, clears its task and
 * item references and removes dialog 3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Cancel handler for the info lookup on Audio115305.
 */
final class CancelLoadingDialogListener implements DialogInterface.OnCancelListener
{
    final Audio115305 activity;
    
    CancelLoadingDialogListener(final Audio115305 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // With no task running, the cancel is ignored and dialog 3 is not removed here.
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            Audio115305.clearTrackInfoTask(this.activity);
            Audio115305.clearTrackInfoItem(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
