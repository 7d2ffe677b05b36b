/*
 * Clears the activity's showingTrackInfo flag when any button of the track-info dialog is clicked,
 * whatever the button index.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class OnDialogStopListener implements DialogInterface.OnClickListener {

  final Audio115870 activity;

  OnDialogStopListener(Audio115870 audio115870) {
    activity = audio115870;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.showingTrackInfo = false;
  }
}
