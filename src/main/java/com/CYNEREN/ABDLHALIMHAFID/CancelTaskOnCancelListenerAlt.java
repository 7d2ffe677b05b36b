/*
 * Cancelling the dialog stops the Audio115316 activity's metadata task with interruption, drops
 * its track-info item and task references, and removes dialog 3. Nothing happens when no task
 * exists.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelTaskOnCancelListenerAlt
implements DialogInterface.OnCancelListener {

    final Audio115316 activity;

    CancelTaskOnCancelListenerAlt(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        if (activity.metadataTask != null) {
            activity.metadataTask.cancel(true);
            Audio115316.clearTrackInfoItem(activity);
            Audio115316.clearTrackInfoTask(activity);
            activity.removeDialog(3);
        }
    }
}
