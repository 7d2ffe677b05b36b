/*
 * Removes loading dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.widget.Toast;

final class TrackInfoErrorRunnable23 implements Runnable {

  final Audio115323 activity;

  TrackInfoErrorRunnable23(Audio115323 audio115871) {
    activity = audio115871;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
