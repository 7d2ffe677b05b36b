package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Handle runnable when track has been loaded successfully: shows the track
 * info dialog
 */
final class TrackReadyRunnable2 implements Runnable {

  final Audio115323 activity;
  final AudioItem item;
  final TrackMetadata2 resolvedTrack;

  TrackReadyRunnable2(Audio115323 audio, AudioItem audioitem, TrackMetadata2 loadedtrack) {
    activity = audio;
    item = audioitem;
    resolvedTrack = loadedtrack;
  }

  /**
   * The progress dialog goes first, the info dialog is shown after its data is filled, then the
   * item key is handed on.
   */
  public void run() {
    activity.removeDialog(3);
    activity.applyTrackInfo(item, resolvedTrack);
    Audio115323.resetTrackInfoScroll(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
    activity.isNewHtml(item.getUri());
  }
}
