/*
 * Posted when track info cannot be fetched: it closes dialog 3 and shows a long toast with the
 * unable_to_get_track_info message.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class TrackInfoErrorToast implements Runnable {
    final Audio115300 activity;

    TrackInfoErrorToast(Audio115300 audio115300) {
        this.activity = audio115300;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
