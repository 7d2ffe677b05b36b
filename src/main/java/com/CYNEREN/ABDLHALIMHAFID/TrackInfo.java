package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Tags of one track, as TrackInfoBuilder makes them. Missing tags are empty strings, never null.
 */
public final class TrackInfo {
	private static final TrackInfo EMPTY = new TrackInfoBuilder().build();

	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final String duration;
	private final String genre;

	TrackInfo(String title, String artist, String album, String year, String duration, String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	/** The result when no tags could be read. */
	public static TrackInfo empty() {
		return EMPTY;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}
}
