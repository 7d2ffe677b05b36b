/*
 * When the attached dialog is cancelled, marks the Audio115313 as no longer showing track info by
 * clearing showingTrackInfo.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313

final class DialogCancelListener3
    implements DialogInterface.OnCancelListener
{
    final Audio115313 activity;

    DialogCancelListener3(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.showingTrackInfo = false;
    }
}
