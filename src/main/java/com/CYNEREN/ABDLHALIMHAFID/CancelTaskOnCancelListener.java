/*
 * When the dialog is cancelled, stops the activity's running track-load task with interruption,
 * clears its stored track-info item and task, and removes dialog 3. With no task, nothing happens.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener
implements DialogInterface.OnCancelListener {

    final Audio115314 activity;

    CancelTaskOnCancelListener(Audio115314 activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (activity.trackLoadTask != null) {
            activity.trackLoadTask.cancel(true);
            Audio115314.clearTrackInfoItem(activity);
            Audio115314.clearTrackInfoTask(activity);
            activity.removeDialog(3);
        }
    }
}
