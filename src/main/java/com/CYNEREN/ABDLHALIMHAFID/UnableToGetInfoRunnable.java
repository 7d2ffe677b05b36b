/*
 * Removes dialog 3 and shows a long toast saying track info could not be loaded; Toast needs a
 * thread with a Looper, such as the main thread.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class UnableToGetInfoRunnable implements Runnable {
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    UnableToGetInfoRunnable(final Audio115311 activity) {
        this.activity = activity;
    }

    final Audio115311 activity;
}
