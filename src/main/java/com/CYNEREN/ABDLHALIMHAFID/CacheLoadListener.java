package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Listener of a map that arrived from AudioCacheLoader: reaches the service through the loader
 * receiver and sends each state change as a STATUS_CHANGE broadcast.
 */
final class CacheLoadListener implements CacheListener {

	final AudioCacheService$AudioCacheLoaderReceiver receiver;

	CacheLoadListener(AudioCacheService$AudioCacheLoaderReceiver receiver) {
		this.receiver = receiver;
	}

	@Override
	public void onStatusChanged(String uri, CacheState state) {
		receiver.service.broadcastStatusChange(uri, state);
	}
}
