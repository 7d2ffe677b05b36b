/*
 * Opens the track-info dialog with only the item's title and description. It first closes loading
 * dialog 3 and clears the item and task references. Artist, album, year and shoutcast are blanked,
 * and the scroll offset is reset through the static helper before showDialog(2).
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackLoadRunnable22 implements Runnable {

  final Audio115323 activity;
  final AudioItem item;

  TrackLoadRunnable22(Audio115323 audio115871, AudioItem audioitem) {
    activity = audio115871;
    item = audioitem;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    activity.clearTrackInfoItem();
    activity.clearTrackInfoTask();
    activity.trackInfoTitle = item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();
    Audio115323.resetTrackInfoScroll(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
