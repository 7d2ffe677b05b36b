/*
 * When the dialog is cancelled and a track-info task is pending, cancels that task with
 * interruption allowed, clears the activity's task and item references and removes dialog 3; with
 * no task, nothing happens.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelLoadOnCancel implements
        DialogInterface.OnCancelListener {

    final Audio115301 activity;

    CancelLoadOnCancel(Audio115301 a) {
        activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.infoTask != null) {
            activity.infoTask.cancel(true);
            Audio115301.clearTrackInfoTask(activity);
            Audio115301.clearTrackInfoItem(activity);
            activity.removeDialog(3);
        }
    }
}
