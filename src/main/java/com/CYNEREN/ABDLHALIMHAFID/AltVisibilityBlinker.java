/*
 * Toggles the current-time view once per run: visible when hasLoadedTrack is true, invisible
 * otherwise, then flips that flag so repeated runs make the text blink.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.view.View;

/**
 * Handle runnable to toggle visibility of the "current time" UI text
 */
final class AltVisibilityBlinker implements Runnable {

  final Audio115323 activity;

  AltVisibilityBlinker(Audio115323 audio) {
    activity = audio;
  }

  public void run() {
    if (activity.currentTimeView != null) {
      if (activity.hasLoadedTrack) {
        activity.currentTimeView.setVisibility(View.VISIBLE);
      } else {
        activity.currentTimeView.setVisibility(View.INVISIBLE);
      }
      activity.hasLoadedTrack = !activity.hasLoadedTrack;
    }
  }
}
