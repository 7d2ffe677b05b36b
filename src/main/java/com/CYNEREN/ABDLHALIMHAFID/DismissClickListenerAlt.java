package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

/**
 * Dismiss click listener for the track info dialog in Audio115874.
 * Sets showingTrackInfo flag to false when user clicks a button.
 */
final class DismissClickListenerAlt implements DialogInterface.OnClickListener {
    final Audio115874 audio;
    
    DismissClickListenerAlt(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every button clears the flag. which is not examined.
        audio.showingTrackInfo = false;
    }
}
