/*
 * Shows dialog 2 with only the item's own title and description, after removing dialog 3 and
 * clearing the pending info item and task. Artist, album, year and shoutcast are blanked, so
 * values from an earlier track do not carry over.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class IoErrorRunnable
implements Runnable
{
	IoErrorRunnable(Audio115878 audio115878, AudioItem audioitem)
	{
		activity = audio115878;
		item = audioitem;
	}

	public final void run()
	{
		activity.removeDialog(3);
		Audio115878.clearTrackInfoItem(activity);
		Audio115878.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Audio115878.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}

	final Audio115878 activity;
	final AudioItem item;
}
