/*
 * When a dialog is cancelled, stops any running track-info task with interruption allowed, clears
 * the track-info task and item, and removes dialog 3; with no task it does nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class CancelTaskListener2 implements DialogInterface.OnCancelListener {

  final Audio115322 activity;

  CancelTaskListener2(Audio115322 audio) {
    activity = audio;
  }

  public void onCancel(DialogInterface dialog) {
    if (activity.trackInfoTask != null) {
      activity.trackInfoTask.cancel(true);
      Audio115322.clearTrackInfoTask(activity);
      Audio115322.clearTrackInfoItem(activity);
      activity.removeDialog(3);
    }
  }
}
