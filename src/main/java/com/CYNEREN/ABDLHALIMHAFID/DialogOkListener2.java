/*
 * Clears showingTrackInfo when a dialog button is clicked, whatever button index is passed in.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.DialogInterface;

final class DialogOkListener2 implements DialogInterface.OnClickListener {

  final Audio115322 activity;

  DialogOkListener2(Audio115322 audio) {
    activity = audio;
  }

  public void onClick(DialogInterface dialog, int item) {
    activity.showingTrackInfo = false;
  }
}
