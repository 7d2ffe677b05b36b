/*
 * Any dialog button clears showingTrackInfo on Audio115305; the button argument is ignored, so all
 * buttons act alike.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener
{
    final Audio115305 activity;
    
    DialogClickListener3(final Audio115305 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialog, final int button) {
        this.activity.showingTrackInfo = false;
    }
}
