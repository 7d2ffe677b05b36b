/*
 * Clears showingTrackInfo when the dialog is cancelled, matching what DialogOkListener2 does on a
 * button click.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnCancelListener {

  final Audio115322 activity;

  DismissCancelListener(Audio115322 audio) {
    activity = audio;
  }

  public void onCancel(DialogInterface dialog) {
    activity.showingTrackInfo = false;
  }
}
