package com.CYNEREN.ABDLHALIMHAFID;

// Listener for track metadata lookups
final class AudioPlayerLoadCallback implements PlaybackCallback {

	AudioPlayerLoadCallback(Audio115310 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackMetadata2 result) {
		audio.postTrackInfo(item, result);
	}

	/**
	 * Only error types -1 and -3 record the failing url in lastBadHtml; every other error type is
	 * ignored.
	 */
	@Override
	public final void onError(String url, int errorType) {
		String msg = "onError: " + errorType + " for: " + url;
		switch (errorType) {
		case -1:
		case -3:
			audio.lastBadHtml = url;
			break;
		}

	}

	private final Audio115310 audio;
	private final AudioItem item;
}
