/*
 * When the loading dialog is cancelled, calls cancel(true) on pendingTask, clears the task and
 * item references and removes dialog 3. When pendingTask is null, the cancel has no effect.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class OnLoadDialogCancelListener2 implements DialogInterface.OnCancelListener {

  final Audio115323 activity;

  OnLoadDialogCancelListener2(Audio115323 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    if (activity.pendingTask != null) {
      activity.pendingTask.cancel(true);
      activity.clearTrackInfoTask();
      activity.clearTrackInfoItem();
      activity.removeDialog(3);
    }
  }
}
