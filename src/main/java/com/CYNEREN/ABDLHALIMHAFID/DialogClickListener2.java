/*
 * Clears showingTrackInfo on the Audio115313 when any button of the attached dialog is clicked;
 * the button index is ignored, so every button has the same effect.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

// Referenced classes of package com.CYNEREN.ABDLHALIMHAFID:
//            Audio115313

final class DialogClickListener2
    implements android.content.DialogInterface.OnClickListener
{
    final Audio115313 activity;

    DialogClickListener2(Audio115313 audio115313)
    {
        super();
        activity = audio115313;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.showingTrackInfo = false;
    }
}
