/*
 * Clears the activity's showingTrackInfo flag when the track-info dialog is cancelled, so its
 * dismissal is tracked.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelFlagReset implements DialogInterface.OnCancelListener {
    final Audio115300 activity;

    CancelFlagReset(Audio115300 audio115300) {
        this.activity = audio115300;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
