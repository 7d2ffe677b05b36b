/*
 * Clears showingTrackInfo when any button of the dialog it is attached to is pressed; the button
 * index is ignored, so every button closes the track-info state.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class Audio115621ClickListener implements DialogInterface.OnClickListener {
    final Audio115621 audio;

    Audio115621ClickListener(Audio115621 activity) {
        this.audio = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.audio.showingTrackInfo = false;
    }
}
