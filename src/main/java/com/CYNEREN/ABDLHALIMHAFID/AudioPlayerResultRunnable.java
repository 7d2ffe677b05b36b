package com.CYNEREN.ABDLHALIMHAFID;

final class AudioPlayerResultRunnable implements Runnable {

	AudioPlayerResultRunnable(Audio115310 audio, AudioItem item, TrackMetadata2 result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	/**
	 * Shows dialog 2 with the fetched metadata, then checks the item's url against lastBadHtml.
	 */
	public final void run() {
		audio.removeDialog(3);
		audio.applyTrackInfo(item, result);
		Audio115310.resetTrackInfoScroll(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		audio.isDifferentFromLastHtml(item.getUri());
	}

	private final Audio115310 audio;
	private final AudioItem item;
	private final TrackMetadata2 result;
}
