/*
 * When the attached dialog is cancelled while a track-info task exists, cancels that task with
 * interruption allowed, resets the task and item fields and removes dialog 3; with no task it does
 * nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313

final class TaskCancelListener
    implements DialogInterface.OnCancelListener
{
    final Audio115313 activity;

    TaskCancelListener(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        if (activity.currentTask != null)
        {
            activity.currentTask.cancel(true);
            Audio115313.resetTrackInfoTask(activity);
            Audio115313.clearTrackInfoItem(activity);
            activity.removeDialog(3);
        }
    }
}
