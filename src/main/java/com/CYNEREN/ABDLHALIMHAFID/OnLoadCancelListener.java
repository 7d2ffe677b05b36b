/*
 * Clears the activity's showingTrackInfo flag when the track-info dialog is cancelled instead of
 * being closed with a button.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class OnLoadCancelListener implements DialogInterface.OnCancelListener {

  final Audio115870 activity;

  OnLoadCancelListener(Audio115870 audio115870) {
    activity = audio115870;
  }

  @Override
  public final void onCancel(DialogInterface dialoginterface) {
    activity.showingTrackInfo = false;
  }
}
