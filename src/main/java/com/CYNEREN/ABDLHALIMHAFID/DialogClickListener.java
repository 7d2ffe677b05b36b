/*
 * Clears showingTrackInfo when any dialog button is clicked, whichever button it was, marking the
 * track-info dialog as closed.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        this.activity.showingTrackInfo = false;
    }

    DialogClickListener(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
