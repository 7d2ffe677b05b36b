/*
 * Clears the activity's showingTrackInfo flag when the track-info dialog is cancelled instead of
 * being closed with a button.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class OnLoadCancelListener2 implements DialogInterface.OnCancelListener {

  final Audio115323 activity;

  OnLoadCancelListener2(Audio115323 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    activity.showingTrackInfo = false;
  }
}
