package com.CYNEREN.ABDLHALIMHAFID;

final class MetadataUpdateRunnable
implements Runnable
{
	MetadataUpdateRunnable(Audio115878 audio115878, AudioItem audioitem, TrackMetadata2 loadedtrack)
	{
		activity = audio115878;
		item = audioitem;
		loadedTrack = loadedtrack;
	}

	/**
	 * Replaces dialog 3 with dialog 2 after storing the loaded track, then passes the item url to
	 * hasHtmlChanged.
	 */
	public final void run()
	{
		activity.removeDialog(3);
		Audio115878.fillTrackInfo(activity, item, loadedTrack);
		Audio115878.resetTrackInfoScroll(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		Audio115878.hasHtmlChanged(activity, item.getUri());
	}

	final Audio115878 activity;
	final AudioItem item;
	final TrackMetadata2 loadedTrack;
}
