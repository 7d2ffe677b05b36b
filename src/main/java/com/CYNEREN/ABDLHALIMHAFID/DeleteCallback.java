package com.CYNEREN.ABDLHALIMHAFID;

/**
 * Told by DeleteFileTask whether the cached file of uri is gone. On success the item is marked
 * not cached and READY, as when the file was already missing, and DELETED is broadcast.
 */
final class DeleteCallback {

	final AudioCacheService service;
	final String uri;
	final String path;

	DeleteCallback(AudioCacheService service, String uri, String path) {
		this.service = service;
		this.uri = uri;
		this.path = path;
	}

	void onDeleted(boolean deleted) {
		if (deleted) {
			service.setItemFlag(uri, false);
			service.setItemState(uri, CacheState.READY);
			service.broadcastDeleted(uri, path);
		}
		else {
			service.broadcastErrorMessage(uri, "Could not delete " + path);
		}
	}
}
