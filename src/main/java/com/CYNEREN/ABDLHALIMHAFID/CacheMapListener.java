package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Listener of the map AudioCacheService creates itself: each state change goes out as a
 * STATUS_CHANGE broadcast.
 */
final class CacheMapListener implements CacheListener {

	final AudioCacheService service;

	CacheMapListener(AudioCacheService service) {
		this.service = service;
	}

	@Override
	public void onStatusChanged(String uri, CacheState state) {
		service.broadcastStatusChange(uri, state);
	}
}
