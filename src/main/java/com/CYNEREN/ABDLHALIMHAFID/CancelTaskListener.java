/*
 * When the progress dialog is cancelled, cancels any pending track-info task with interruption,
 * resets track-info scroll and item, and removes dialog 3 so it is built again next time.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(final DialogInterface dialog) {
        // With no pending task, cancelling the dialog has no further effect.
        if (this.activity.pendingTask != null) {
            this.activity.pendingTask.cancel(true);
            Audio115311.resetTrackInfoScroll(this.activity);
            Audio115311.clearTrackInfoItem(this.activity);
            this.activity.removeDialog(3);
        }

    }

    CancelTaskListener(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
