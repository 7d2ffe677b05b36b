package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

/**
 * Runnable to show an error when track info could not be retrieved.
 */
final class TrackInfoErrorRunnable5 implements Runnable {
    final Audio115873 audio;
    
    TrackInfoErrorRunnable5(Audio115873 audio) {
        this.audio = audio;
    }
    
    @Override
    public final void run() {
        // Only dialog 3 is removed here. The info loading state and infoTask are not touched.
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
