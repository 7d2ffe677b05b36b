package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Collects the tags MediaMetadataRetriever returns, each of which may be null, and stores null as
 * an empty string so the info dialog can test length().
 */
public final class TrackInfoBuilder {
	private String title = "";
	private String artist = "";
	private String album = "";
	private String year = "";
	private String duration = "";
	private String genre = "";

	public TrackInfoBuilder title(String title) {
		this.title = orEmpty(title);
		return this;
	}

	public TrackInfoBuilder artist(String artist) {
		this.artist = orEmpty(artist);
		return this;
	}

	public TrackInfoBuilder album(String album) {
		this.album = orEmpty(album);
		return this;
	}

	public TrackInfoBuilder year(String year) {
		this.year = orEmpty(year);
		return this;
	}

	public TrackInfoBuilder duration(String duration) {
		this.duration = orEmpty(duration);
		return this;
	}

	public TrackInfoBuilder genre(String genre) {
		this.genre = orEmpty(genre);
		return this;
	}

	public TrackInfo build() {
		return new TrackInfo(title, artist, album, year, duration, genre);
	}

	private static String orEmpty(String value) {
		return value != null ? value : "";
	}
}
