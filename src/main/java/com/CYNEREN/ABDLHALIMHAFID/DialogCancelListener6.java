/*
 * When the dialog is cancelled rather than clicked, Audio115305's showingTrackInfo flag is
 * cleared.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DialogCancelListener6 implements DialogInterface.OnCancelListener
{
    final Audio115305 activity;
    
    DialogCancelListener6(final Audio115305 activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onCancel(final DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
