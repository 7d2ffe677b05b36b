package com.CYNEREN.ABDLHALIMHAFID;

/**
 * The audio cache: for each remote track (keyed by its uri) the state, progress, cached flag and
 * file path of its downloaded copy. AudioCacheMap holds the entries; AudioCacheService answers the
 * same calls by forwarding them to its map.
 */
public interface PlaylistExpandTask {

	/** The folder that holds the cached files. */
	String getCachePath();

	/** The file inside the cache folder that the download of uri writes. */
	String getTempPath(String uri);

	void setItemState(String uri, CacheState state);

	void setProgressState(String uri, int percentCompleted, CacheState state);

	void setProgress(String uri, int percentCompleted);

	/** Sets the cached flag. */
	void setItemFlag(String uri, boolean flag);

	void setItemPath(String uri, String path);

	boolean isCached(String uri);

	boolean containsItem(String uri);

	CacheState getItemStatus(String uri);

	String getItemName(String uri);

	CacheItem getCacheItem(String uri);

	String getItemPath(String uri);

	void setCacheListener(CacheListener listener);
}
