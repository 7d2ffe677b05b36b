/*
 * Sets showingTrackInfo to false when any dialog button is clicked, since the which argument is
 * ignored.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ResetFlagOnClick implements
        DialogInterface.OnClickListener {

    final Audio115301 activity;

    ResetFlagOnClick(Audio115301 a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
