/*
 * Removes dialog 3 and shows a long toast saying track info could not be obtained, with the
 * activity as the toast's context.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {

    final Audio115304 activity;

    ErrorToastRunnable(Audio115304 a) {
        activity = a;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity,
                R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
