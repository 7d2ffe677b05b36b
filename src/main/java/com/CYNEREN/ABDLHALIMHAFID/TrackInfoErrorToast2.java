/*
 * Ends a failed track-info lookup for Audio115313 by removing dialog 3 and showing the
 * unable_to_get_track_info string in a long toast.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313

final class TrackInfoErrorToast2
    implements Runnable
{
    final Audio115313 activity;

    TrackInfoErrorToast2(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
