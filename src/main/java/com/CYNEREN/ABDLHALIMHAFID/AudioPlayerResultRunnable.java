package com.CYNEREN.ABDLHALIMHAFID;

final class AudioPlayerResultRunnable implements Runnable {

	AudioPlayerResultRunnable(Audio115310 audio, AudioItem item, TrackMetadata2 result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	/**
	 * Shows dialog 2 with the fetched metadata, then scrolls the list to the item's url.
	 */
	public final void run() {
		audio.removeDialog(3);
		Audio115310.applyTrackMetadata(audio, item, result);
		Audio115310.refreshTrackInfo(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		Audio115310.scrollToItem(audio, item.getUrl());
	}

	private final Audio115310 audio;
	private final AudioItem item;
	private final TrackMetadata2 result;
}
