/*
 * Clears showingTrackInfo on the Audio115316 activity when its dialog is cancelled, for example
 * with the back key.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DismissOnCancelListenerAlt
implements DialogInterface.OnCancelListener {

    final Audio115316 activity;

    DismissOnCancelListenerAlt(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        activity.showingTrackInfo = false;
    }
}
