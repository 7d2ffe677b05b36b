/*
 * Any button on the dialog clears the activity's showingTrackInfo flag; the which argument is
 * ignored, so every button acts the same.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ClearFlagClickListener
implements DialogInterface.OnClickListener {

    final Audio115314 activity;

    ClearFlagClickListener(Audio115314 activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.showingTrackInfo = false;
    }
}
