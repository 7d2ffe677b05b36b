/*
 * Receives metadata results for one AudioItem on behalf of an Audio115878 activity; a loaded track
 * is passed with its item to postTrackInfo.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class MetadataCallback2
implements PlaybackCallback
{
	MetadataCallback2(Audio115878 audio115878, AudioItem audioitem)
	{
		activity = audio115878;
		item = audioitem;
	}

	public final void onTrackLoaded(TrackMetadata2 loadedtrack)
	{
		Audio115878.postTrackInfo(activity, item, loadedtrack);
	}

	public final void onError(String source, int errorCode)
	{
		String message = (new StringBuilder("onError: ")).append(errorCode).append(" for: ").append(source).toString();
		switch(errorCode)
		{
		// For error codes -3 and -1 the source string is stored in lastMetadataHtml; other codes
		// change nothing.
		case -3:
		case -1:
			activity.lastMetadataHtml = source;
			break;

		default:
			break;
		}
	}

	final Audio115878 activity;
	final AudioItem item;
}
