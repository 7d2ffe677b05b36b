package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Receives what MetadataTask2 read about a live stream, on the UI thread.
 */
public interface PlaybackCallback {
	void onTrackLoaded(TrackMetadata2 metadata);

	/**
	 * url is the URL the task was executed with. errorType -1 (no status page there) and -3 (the
	 * page is not a status line) mean that asking this URL again is useless; -2 (the server could
	 * not be reached) may pass.
	 */
	void onError(String url, int errorType);
}
