/*
 * Sets showingTrackInfo to false when the dialog is cancelled; ShowTrackInfoRunnable and the other
 * track-info paths set it to true before opening dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ResetFlagOnCancel2 implements
        DialogInterface.OnCancelListener {

    final Audio115304 activity;

    ResetFlagOnCancel2(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }
}
