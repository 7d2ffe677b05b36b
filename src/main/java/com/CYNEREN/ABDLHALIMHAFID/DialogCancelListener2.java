/*
 * Clears showingTrackInfo when the dialog is cancelled, so the activity no longer treats the
 * track-info dialog as open.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }

    DialogCancelListener2(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
