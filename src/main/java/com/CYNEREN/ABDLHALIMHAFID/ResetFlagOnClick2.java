/*
 * Any dialog button clears the activity's showingTrackInfo flag; the which argument is not
 * checked, so all buttons act alike.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ResetFlagOnClick2 implements
        DialogInterface.OnClickListener {

    final Audio115304 activity;

    ResetFlagOnClick2(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
