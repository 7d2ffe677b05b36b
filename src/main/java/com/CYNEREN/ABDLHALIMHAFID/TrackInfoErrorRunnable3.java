/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {

  final Audio115322 activity;

  TrackInfoErrorRunnable3(Audio115322 audio) {
    activity = audio;
  }

  public void run() {
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
