/*
 * Shows the track-info dialog for one item once its metadata is ready. It removes loading dialog
 * 3, fills and refreshes the info fields, sets showingTrackInfo, opens dialog 2 and then loads the
 * item's cache entry.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class DelayedTrackLoader implements Runnable {

  final Audio115871 activity;
  final AudioItem item;
  final TrackMetadata2 result;

  DelayedTrackLoader(Audio115871 audio115871, AudioItem audioitem, TrackMetadata2 metadata) {
    activity = audio115871;
    item = audioitem;
    result = metadata;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    activity.fillTrackInfo(item, result);
    activity.updateTrackInfoViews();
    activity.showingTrackInfo = true;
    activity.showDialog(2);
    activity.loadCacheItem(item.getKey());
  }
}
