/*
 * Passes the loaded metadata for one item to applyTrackMetadata, and on error may record the
 * failing url in lastHtml.
 */
package com.CYNEREN.ABDLHALIMHAFID;

// Listener for track metadata lookups
final class AudioLoadCallback implements PlaybackCallback {

	AudioLoadCallback(Audio115307 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata2 result) {
		audio.applyTrackMetadata(item, result);
	}

	@Override
	public final void onError(String url, int errorType) {
		String msg = "onError: " + errorType + " for: " + url;
		// Only error types -1 and -3 store the url. Any other type leaves lastHtml unchanged.
		switch (errorType) {
		case -1:
		case -3:
			audio.lastHtml = url;
			break;
		}

	}

	private final Audio115307 audio;
	private final AudioItem item;
}
