/*
 * When the dialog is cancelled and metadataTask is set, cancels it with interruption allowed,
 * clears the activity's track-info task and item references and removes dialog 3; with no task,
 * cancelling does nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelLoadOnCancel2 implements
        DialogInterface.OnCancelListener {

    final Audio115304 activity;

    CancelLoadOnCancel2(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.metadataTask != null) {
            activity.metadataTask.cancel(true);
            Audio115304.clearTrackInfoTask(activity);
            Audio115304.clearTrackInfoItem(activity);
            activity.removeDialog(3);
        }
    }
}
