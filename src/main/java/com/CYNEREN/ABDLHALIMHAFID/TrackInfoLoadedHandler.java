/*
 * Fills the track-info fields once metadata for one item arrives, then opens the info dialog. It
 * closes loading dialog 3 and clears the task first. Title and description come from the item,
 * artist, album and year from the metadata, and shoutcast is blanked.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoLoadedHandler implements TrackInfoListener {

  final Audio115870 activity;
  final AudioItem item;

  TrackInfoLoadedHandler(Audio115870 audio115870, AudioItem audioitem) {
    activity = audio115870;
    item = audioitem;
  }

  @Override
  public final void onMetadataLoaded(TrackInfo trackInfo) {
    activity.removeDialog(3);
    activity.clearTrackInfoTask();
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
    activity.resetTrackInfoScroll();
    activity.showingTrackInfo = true;
    activity.clearTrackInfoItem();
    activity.showDialog(2);
  }
}
