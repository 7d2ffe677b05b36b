package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Told by the cache map when the state of an entry changes.
 */
public interface CacheListener {

	void onStatusChanged(String uri, CacheState state);
}
