/*
 * Fills the Audio115878 activity's track info fields from a loaded TrackInfo and opens dialog 2
 * after removing dialog 3. The title and description always come from the item. Artist, album and
 * year come from the TrackInfo, or are blank when it is null, and shoutcast is always blank.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class TrackInfoCallback7
implements TrackInfoListener
{
	TrackInfoCallback7(Audio115878 audio115878, AudioItem audioitem)
	{
		activity = audio115878;
		item = audioitem;
	}

	public final void onMetadataLoaded(TrackInfo trackinfo)
	{
		activity.removeDialog(3);
		Audio115878.clearTrackInfoItem(activity);
		activity.trackInfoTitle = item.getTitle();
		// A null result still opens the dialog, just with blank artist, album and year.
		if(trackinfo != null)
		{
			activity.trackInfoArtist = trackinfo.getArtist();
			activity.trackInfoAlbum = trackinfo.getAlbum();
			activity.trackInfoYear = trackinfo.getYear();
		} else
		{
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Audio115878.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		// Here clearTrackInfoTask runs after the fields are set, just before the dialog shows, unlike the
		// error paths.
		Audio115878.clearTrackInfoTask(activity);
		activity.showDialog(2);
	}

	final Audio115878 activity;
	final AudioItem item;
}
