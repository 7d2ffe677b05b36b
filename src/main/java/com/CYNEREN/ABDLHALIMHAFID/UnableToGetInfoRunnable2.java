/*
 * Closes loading dialog 3 on Audio115305, then shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class UnableToGetInfoRunnable2 implements Runnable
{
    final Audio115305 activity;
    
    UnableToGetInfoRunnable2(final Audio115305 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
