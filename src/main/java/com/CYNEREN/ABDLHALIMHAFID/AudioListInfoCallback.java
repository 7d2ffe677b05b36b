/*
 * Receives the tags read for one item, then removes dialog 3, fills the activity's track info
 * fields from the item and the tags, and shows dialog 2.
 */
package com.CYNEREN.ABDLHALIMHAFID;

// Shows the track info dialog once the track tags have been read
final class AudioListInfoCallback implements TrackInfoListener {

	AudioListInfoCallback(Audio115307 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(TrackInfo info) {
		audio.removeDialog(3);
		Audio115307.clearTrackInfoItem(audio);
		audio.trackInfoTitle = item.getTitle();
		// A null info still opens the dialog, with artist, album and year set to empty strings
		// rather than left as earlier values.
		if (info != null) {
			audio.trackInfoArtist = info.getArtist();
			audio.trackInfoAlbum = info.getAlbum();
			audio.trackInfoYear = info.getYear();
		} else {
			audio.trackInfoArtist = "";
			audio.trackInfoAlbum = "";
			audio.trackInfoYear = "";
		}
		audio.trackInfoShoutcast = "";
		audio.trackInfoDescription = item.getDescription();
		Audio115307.resetTrackInfoScroll(audio);
		audio.showingTrackInfo = true;
		// The task is cleared only after every field is set, just before dialog 2 opens.
		Audio115307.clearTrackInfoTask(audio);
		audio.showDialog(2);
	}

	private final Audio115307 audio;
	private final AudioItem item;
}
