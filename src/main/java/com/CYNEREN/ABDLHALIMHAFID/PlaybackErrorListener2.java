/*
 * Handles the result of loading one item's track: a successful load passes the metadata to
 * postTrackInfo. An error with code -1 or -3 stores the string argument in lastHtml, and other
 * codes change nothing.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlaybackErrorListener2 implements PlaybackCallback {

  final Audio115323 activity;
  final AudioItem item;

  PlaybackErrorListener2(Audio115323 audio115871, AudioItem audioitem) {
    activity = audio115871;
    item = audioitem;
  }

  @Override
  public final void onTrackLoaded(TrackMetadata2 metadata) {
    activity.postTrackInfo(item, metadata);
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
