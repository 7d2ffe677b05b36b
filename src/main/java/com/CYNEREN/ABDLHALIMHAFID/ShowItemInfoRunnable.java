/*
 * Shows dialog 2 with the item's own title and description after removing dialog 3 and clearing
 * the pending info item and task. Artist, album, year and shoutcast are blanked so no earlier
 * track's values remain.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class ShowItemInfoRunnable
implements Runnable
{
	ShowItemInfoRunnable(Audio115877 audio115877, AudioItem audioitem)
	{
		activity = audio115877;
		item = audioitem;
	}

	public final void run()
	{
		activity.removeDialog(3);
		Audio115877.clearTrackInfoItem(activity);
		Audio115877.clearTrackInfoTask(activity);
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		Audio115877.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}

	final Audio115877 activity;
	final AudioItem item;
}
