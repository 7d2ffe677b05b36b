/*
 * Posted with an item and its metadata callback. It replaces dialog 3 with dialog 2 after loading
 * that item's track info and resetting its scroll, then passes the item's URI to hasNewMetadata.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class PlayStartRunnable implements Runnable {
	final TrackMetadata2 callback;
	final Audio115300 audio;
	final AudioItem item;

	PlayStartRunnable(Audio115300 audio, AudioItem item,
			TrackMetadata2 callback) {
		this.audio = audio;
		this.item = item;
		this.callback = callback;
	}

	@Override
	public void run() {
		// showingTrackInfo is set before dialog 2 is shown.
		audio.removeDialog(3);
		audio.setTrackInfo(item, callback);
		Audio115300.resetTrackInfoScroll(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		audio.hasNewMetadata(item.getUri());
	}
}
