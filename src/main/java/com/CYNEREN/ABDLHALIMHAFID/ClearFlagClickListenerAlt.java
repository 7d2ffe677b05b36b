/*
 * Resets showingTrackInfo on the Audio115316 activity for whichever dialog button is pressed,
 * without consulting its index.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ClearFlagClickListenerAlt
implements DialogInterface.OnClickListener {

    final Audio115316 activity;

    ClearFlagClickListenerAlt(Audio115316 activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        activity.showingTrackInfo = false;
    }
}
