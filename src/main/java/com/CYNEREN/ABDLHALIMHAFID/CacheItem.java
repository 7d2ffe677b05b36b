package com.CYNEREN.ABDLHALIMHAFID;

/**
 * One entry of the audio cache map. The map changes its fields under its own lock.
 */
public class CacheItem {

	private static final CacheItem EMPTY = new CacheItem("", "");

	CacheState state = CacheState.NONE;
	int progress;
	/** True once the file at path holds the whole track. */
	boolean cached;
	String path;
	/** The file name of the cached copy. */
	final String name;

	CacheItem(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/**
	 * Stands for an unknown entry: state NONE, not cached.
	 */
	public static CacheItem empty() {
		return EMPTY;
	}

	public CacheState getState() {
		return state;
	}

	public boolean isCached() {
		return cached;
	}
}
