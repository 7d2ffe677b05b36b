package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Handle showing track info without any tag metadata, so just display basic
 * item info.
 */
final class TrackLoadRunnable implements Runnable {

  final Audio115322 activity;
  final AudioItem item;

  TrackLoadRunnable(Audio115322 audio, AudioItem audioitem) {
    activity = audio;
    item = audioitem;
  }

  /**
   * Same dialog sequence as the metadata callback, but with every tag field blank and only title
   * and description filled.
   */
  public void run() {
    activity.removeDialog(3);
    Audio115322.clearTrackInfoItem(activity);
    Audio115322.clearTrackInfoTask(activity);
    activity.trackInfoTitle = item.getTitle();
    activity.trackInfoArtist = "";
    activity.trackInfoAlbum = "";
    activity.trackInfoYear = "";
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();
    Audio115322.resetTrackInfoScroll(activity);
    activity.showingTrackInfo = true;
    activity.showDialog(2);
  }
}
