package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Cancel handler for the info lookup on Audio115641.
 */
final class CancelLoadingDialogListener implements DialogInterface.OnCancelListener
{
    final Audio115641 activity;
    
    CancelLoadingDialogListener(final Audio115641 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            Audio115641.access$5300(this.activity);
            Audio115641.access$5000(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
