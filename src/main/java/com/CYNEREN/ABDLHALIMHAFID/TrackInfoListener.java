package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Receives the tags that MetadataTask (asset) or StreamLoadTask (remote file) read, on the UI
 * thread.
 */
public interface TrackInfoListener {
	void onMetadataLoaded(TrackInfo trackInfo);
}
