/*
 * Removes loading dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class TrackInfoErrorRunnable4 implements Runnable {

  final Audio115870 activity;

  TrackInfoErrorRunnable4(Audio115870 audio115870) {
    activity = audio115870;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
