package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on Audio115319 when the dialog this listener is attached to is
 * cancelled, for example by the back key.
 */
final class DialogCancelListener4 implements DialogInterface.OnCancelListener {

    final Audio115319 audio;

    DialogCancelListener4(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        audio.showingTrackInfo = false;
    }
}
