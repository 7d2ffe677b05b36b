/*
 * Clears the activity's showingTrackInfo flag when any button of the track-info dialog is clicked,
 * whatever the button index.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class OnDialogStopListener2 implements DialogInterface.OnClickListener {

  final Audio115323 activity;

  OnDialogStopListener2(Audio115323 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i) {
    activity.showingTrackInfo = false;
  }
}
