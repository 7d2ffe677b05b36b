/*
 * Removes dialog 3 on the Audio115316 activity and shows a long toast with
 * unable_to_get_track_info; no track-info field or flag changes.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class ToastTrackInfoErrorRunnableAlt
implements Runnable {

    final Audio115316 activity;

    ToastTrackInfoErrorRunnableAlt(Audio115316 activity) {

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
