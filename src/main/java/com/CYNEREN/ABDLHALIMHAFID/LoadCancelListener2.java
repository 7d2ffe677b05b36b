/*
 * When its dialog is cancelled, cancels Audio115319's loadTask with interruption, clears the track
 * info item and task, and removes dialog 3. If no task is set, nothing happens.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class LoadCancelListener2 implements DialogInterface.OnCancelListener {

    final Audio115319 audio;

    LoadCancelListener2(Audio115319 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (audio.loadTask != null) {
            audio.loadTask.cancel(true);
            Audio115319.clearTrackInfoItem(audio);
            Audio115319.clearTrackInfoTask(audio);
            audio.removeDialog(3);
        }
    }
}
