/*
 * When the loading dialog is cancelled, calls cancel(true) on the pending track-info task, clears
 * the task and item references and removes dialog 3. With no task pending it does nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class OnLoadDialogCancelListener implements DialogInterface.OnCancelListener {

  final Audio115870 activity;

  OnLoadDialogCancelListener(Audio115870 audio115870) {
    activity = audio115870;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    if (activity.trackInfoLoadTask != null) {
      activity.trackInfoLoadTask.cancel(true);
      activity.clearTrackInfoItem();
      activity.clearTrackInfoTask();
      activity.removeDialog(3);
    }
  }
}
