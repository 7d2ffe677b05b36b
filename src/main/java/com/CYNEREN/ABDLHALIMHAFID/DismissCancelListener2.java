package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Dismiss cancel listener for the track info dialog.
 * Clears the showingTrackInfo flag when the user cancels the dialog.
 */
final class DismissCancelListener2 implements DialogInterface.OnCancelListener {
    final Audio115873 audio;
    
    DismissCancelListener2(Audio115873 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        // Covers a dialog cancel, which does not go through the click listener, so the flag is
        // cleared either way.
        audio.showingTrackInfo = false;
    }
}
