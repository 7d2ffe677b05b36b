/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled, so
 * the activity stops treating the track-info dialog as open.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class Audio115621CancelListener implements DialogInterface.OnCancelListener {
    final Audio115621 audio;

    Audio115621CancelListener(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.audio.showingTrackInfo = false;
    }
}
