/*
 * Shows dialog 2 straight from the item, without tags. It drops dialog 3 and any pending item and
 * task, then takes the title and description from the item.
 */
package com.CYNEREN.ABDLHALIMHAFID;

final class AudioPlayerStartRunnable implements Runnable {

	AudioPlayerStartRunnable(Audio115310 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	public final void run() {
		audio.removeDialog(3);
		Audio115310.clearTrackInfoItem(audio);
		Audio115310.clearTrackInfoTask(audio);
		audio.trackInfoTitle = item.getTitle();
		// Artist, album, year and shoutcast are blanked so that values from an earlier track never
		// show.
		audio.trackInfoArtist = "";
		audio.trackInfoAlbum = "";
		audio.trackInfoYear = "";
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio115310.resetTrackInfoScroll(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}

	private final Audio115310 audio;
	private final AudioItem item;
}
