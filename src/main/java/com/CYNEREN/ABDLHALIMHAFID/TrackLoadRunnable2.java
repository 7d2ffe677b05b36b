/*
 * Opens the track-info dialog with only the item's title and description. It first closes loading
 * dialog 3 and clears the pending task and item. Artist, album, year and shoutcast are blanked,
 * and the scroll offset is reset before showDialog(2).
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackLoadRunnable2 implements Runnable {

  final Audio115870 activity;
  final AudioItem item;

  TrackLoadRunnable2(Audio115870 audio115870, AudioItem audioitem) {
    activity = audio115870;
    item = audioitem;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    activity.clearTrackInfoTask();
    activity.clearTrackInfoItem();
    activity.trackInfoTitle = item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();
    activity.resetTrackInfoScroll();
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
