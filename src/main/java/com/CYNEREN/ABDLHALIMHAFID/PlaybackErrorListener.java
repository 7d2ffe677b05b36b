/*
 * Handles the result of loading one item's track: a successful load passes the metadata to
 * showTrackInfo. An error with code -1 or -3 stores the string argument in lastHtml, and other
 * codes change nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlaybackErrorListener implements PlaybackCallback {

  final Audio115870 activity;
  final AudioItem item;

  PlaybackErrorListener(Audio115870 audio115870, AudioItem audioitem) {
    activity = audio115870;
    item = audioitem;
  }

  @Override
  public final void onTrackLoaded(TrackMetadata2 metadata) {
    activity.showTrackInfo(item, metadata);
  }

  @Override
  public final void onError(String s, int i) {
    String message = (new StringBuilder("onError: ")).append(i).append(" for: ").append(s).toString();
    switch (i) {
    case -1:
    case -3:
      activity.lastHtml = s;
      return;
    }
  }
}
