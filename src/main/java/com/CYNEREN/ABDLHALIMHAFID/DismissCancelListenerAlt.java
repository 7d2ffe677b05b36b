package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Dismiss cancel listener for the track info dialog in Audio115874.
 * Sets showingTrackInfo flag to false when user cancels dialog.
 */
final class DismissCancelListenerAlt implements DialogInterface.OnCancelListener {
    final Audio115874 audio;
    
    DismissCancelListenerAlt(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onCancel(DialogInterface dialog) {
        // A dialog cancel does not reach the click listener, so this listener clears the flag for
        // that case.
        audio.showingTrackInfo = false;
    }
}
