/*
 * Any button of the dialog clears infoDialogShown on Audio115638; the which argument is ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements DialogInterface.OnClickListener {
    final Audio115638 activity;

    ResetFlagOnClickListener (final Audio115638 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick (final DialogInterface dialog, final int which) {
        this.activity.infoDialogShown = false;
    }
}
