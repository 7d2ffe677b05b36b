/*
 * Clears the activity's showingTrackInfo flag when a track-info dialog button is clicked,
 * whichever button it is.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class ClickFlagReset implements DialogInterface.OnClickListener {
    final Audio115300 activity;

    ClickFlagReset(Audio115300 audio115300) {
        this.activity = audio115300;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showingTrackInfo = false;
    }
}
