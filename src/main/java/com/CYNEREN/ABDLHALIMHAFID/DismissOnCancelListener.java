/*
 * Cancelling the dialog, for example with the back key, resets the activity's showingTrackInfo
 * flag to false.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DismissOnCancelListener
implements DialogInterface.OnCancelListener {

    final Audio115314 activity;

    DismissOnCancelListener(Audio115314 activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        activity.showingTrackInfo = false;
    }
}
