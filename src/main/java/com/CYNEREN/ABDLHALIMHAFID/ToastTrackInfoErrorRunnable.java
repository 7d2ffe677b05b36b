/*
 * Removes dialog 3 and shows the unable_to_get_track_info string in a long toast. The activity's
 * track-info fields and showingTrackInfo flag are left unchanged.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class ToastTrackInfoErrorRunnable
implements Runnable {

    final Audio115314 activity;

    ToastTrackInfoErrorRunnable(Audio115314 activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        activity.removeDialog(3);
        Toast.makeText(
            activity,
            R.string.unable_to_get_track_info,
            Toast.LENGTH_LONG
        ).show();
    }
}
