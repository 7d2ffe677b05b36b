/*
 * Makes the time view of an Audio115314 blink: each run shows or hides timeCurrentView according
 * to the shared startupDone flag and then inverts that flag for the next run.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115314

final class BlinkRunnableB
    implements Runnable
{
    final Audio115314 activity;

    BlinkRunnableB(Audio115314 audio115314)
    {
        super();
        activity = audio115314;
    }

    @Override
    public final void run()
    {
        boolean flag = false;
        if (activity.timeCurrentView != null)
        {
            if (activity.startupDone)
            {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else
            {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            Audio115314 audio115314 = activity;
            if (!activity.startupDone)
            {
                flag = true;
            }
            // Example: startupDone true shows the view now and stores false, so the following run
            // hides it.
            audio115314.startupDone = flag;
        }
    }
}
