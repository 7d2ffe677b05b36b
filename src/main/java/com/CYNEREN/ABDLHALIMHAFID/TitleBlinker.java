/*
 * Toggles Audio115319's current-time view between visible and invisible on each run, using
 * debugFlag as the phase. It schedules nothing itself, so each run flips the view once.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

final class TitleBlinker implements Runnable {
    final Audio115319 audio;

    TitleBlinker(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (audio.timeCurrentView != null) {
            // Alternate the view's visibility on each run to make it blink
            if (audio.debugFlag) {
                audio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                audio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            audio.debugFlag = !audio.debugFlag;
        }
    }
}
