/*
 * Scrolls the given ScrollView to the vertical offset saved in the activity's trackInfoScrollY
 * with a horizontal offset of 0; the offset is read when run executes, not at construction.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.ScrollView;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313

final class ScrollRunnable4
    implements Runnable
{
    final Audio115313 activity;
    final ScrollView scrollView;

    ScrollRunnable4(Audio115313 audio115313, ScrollView scrollview)
    {
        super();
        activity = audio115313;
        scrollView = scrollview;
    }

    @Override
    public final void run()
    {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
