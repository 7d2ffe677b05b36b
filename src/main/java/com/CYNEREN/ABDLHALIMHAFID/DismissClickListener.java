package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Dismiss click listener for the track info dialog.
 * Clears the showingTrackInfo flag when the user clicks a button.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {
    final Audio115873 audio;
    
    DismissClickListener(Audio115873 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any button clears the flag. The value of which is ignored.
        audio.showingTrackInfo = false;
    }
}
