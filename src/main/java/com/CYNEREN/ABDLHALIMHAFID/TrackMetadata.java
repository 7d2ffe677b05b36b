/*
 * Mutable track record linked to the TrackListParser that created it. Title, artist, album and
 * path start as empty strings and items as an empty list, so none is null right after
 * construction.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import java.util.ArrayList;
import java.util.List;

final class TrackMetadata {
	String title;
	String artist;
	String album;
	String path;
	List items;
	final TrackListParser owner;

	/**
	 * Private constructor.
	 * 
	 * @param outerInstance
	 */
	private TrackMetadata(final TrackListParser outerInstance) {
		owner = outerInstance;
		this.title = "";
		this.artist = "";
		this.album = "";
		this.path = "";
		this.items = new ArrayList();
	}

	TrackMetadata(final TrackListParser outerInstance, final byte ignored) {
		this(outerInstance);
	}
}
