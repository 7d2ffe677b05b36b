/*
 * Cancelling Audio115638's loading dialog cancels infoTask, clears the task and the item, and
 * removes dialog 3.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelLoadingListener implements DialogInterface.OnCancelListener {
    final Audio115638 activity;

    CancelLoadingListener (final Audio115638 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel (final DialogInterface dialog) {
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel (true);
            Audio115638.clearTrackInfoTask (this.activity);
            Audio115638.clearTrackInfoItem (this.activity);
            // removeDialog discards the dialog instance, so the next showDialog(3) creates it
            // anew.
            this.activity.removeDialog (3);
        }
    }
}
