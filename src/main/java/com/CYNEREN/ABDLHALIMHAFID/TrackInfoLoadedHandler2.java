/*
 * Fills the track-info fields once metadata for one item arrives, then opens the info dialog. It
 * closes loading dialog 3 and clears the item reference first, and clears the task only just
 * before showDialog(2). Title and description come from the item, and shoutcast is blanked.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoLoadedHandler2 implements TrackInfoListener {

  final Audio115323 activity;
  final AudioItem item;

  TrackInfoLoadedHandler2(Audio115323 audio115871, AudioItem audioitem) {
    activity = audio115871;
    item = audioitem;
  }

  @Override
  public final void onMetadataLoaded(TrackInfo trackInfo) {
    activity.removeDialog(3);
    activity.clearTrackInfoItem();
    activity.trackInfoTitle = item.getTitle();
    // Null metadata blanks artist, album and year rather than leaving the previous track's values
    // on screen.
    if (trackInfo != null) {
      activity.trackInfoArtist = trackInfo.getArtist();
      activity.trackInfoAlbum = trackInfo.getAlbum();
      activity.trackInfoYear = trackInfo.getYear();
    } else {
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
    }
    activity.trackInfoShoutcast = "";
    activity.trackInfoDescription = item.getDescription();
    Audio115323.resetTrackInfoScroll(activity);
    activity.showingTrackInfo = true;
    activity.clearTrackInfoTask();
    activity.showDialog(2);
  }
}
