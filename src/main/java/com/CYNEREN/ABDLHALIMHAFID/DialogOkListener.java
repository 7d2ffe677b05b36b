package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo on Audio115319 when any button of its dialog is pressed, whatever button
 * index arrives.
 */
final class DialogOkListener implements DialogInterface.OnClickListener {

    final Audio115319 audio;

    DialogOkListener(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        audio.showingTrackInfo = false;
    }
}
