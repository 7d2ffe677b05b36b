/*
 * Sets the activity's showingTrackInfo to false whenever the dialog it listens to is cancelled,
 * whatever its previous value.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ResetFlagOnCancel implements
        DialogInterface.OnCancelListener {

    final Audio115301 activity;

    ResetFlagOnCancel(Audio115301 a) {
        activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
