/*
 * Makes the current-time view of an Audio115313 blink: each run shows or hides the view according
 * to the shared blinkVisible flag and then inverts that flag.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313

final class BlinkRunnable5 implements Runnable
{
    final Audio115313 activity;

    BlinkRunnable5(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void run()
    {
        boolean flag = false;
        if (activity.currentTimeView != null)
        {
            if (activity.blinkVisible)
            {
                activity.currentTimeView.setVisibility(View.VISIBLE);
            } else
            {
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            }
            Audio115313 audio115313 = activity;
            if (!activity.blinkVisible)
            {
                flag = true;
            }
            // flag is true exactly when blinkVisible was false, so the next run applies the
            // opposite visibility.
            audio115313.blinkVisible = flag;
        }
    }
}
