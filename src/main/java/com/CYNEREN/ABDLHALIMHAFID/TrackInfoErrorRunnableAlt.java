package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

/**
 * Runnable to show an error when track info could not be retrieved in Audio115874.
 */
final class TrackInfoErrorRunnableAlt implements Runnable {
    final Audio115874 audio;
    
    TrackInfoErrorRunnableAlt(Audio115874 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        // Only dialog 3 is removed. The info loading state and infoTask stay as they are.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
