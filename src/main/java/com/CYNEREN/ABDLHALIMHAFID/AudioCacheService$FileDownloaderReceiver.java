/*
 * Copies the file downloader's progress broadcasts into the service's cache map and, for some of
 * them, into the service's own broadcasts. Each broadcast is keyed by its FROM_URI extra. It is
 * ignored when that uri is missing, empty or not an item in the cache, so only items the map
 * already holds are updated. DOWNLOADING and DOWNLOADED set the item state and are relayed with
 * the target path. CANCELLED only sets the state, and ERROR sets the state and relays either an
 * error carrying a message or a generic one.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {

	final AudioCacheService service;

	public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.DOWNLOADING".equals(action)) {						
			String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
			if (uri == null || uri.length() <= 0) return;
			if (!service.cache.containsItem(uri)) return;
			// TO_PATH is not checked; getStringExtra gives null when it is absent, and that value
			// is passed on as it is.
			String toPath = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH");
			service.cache.setItemState(uri, CacheState.DOWNLOADING);
			service.broadcastDownloading(uri, toPath);
		}

		if ("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.DOWNLOADED".equals(action)) {						
			String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
			if (uri == null || uri.length() <= 0) return;
			if (!service.cache.containsItem(uri)) return;
			String toPath = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.TO_PATH");
			// The flag is set true on a finished download; deleteCached sets it false when the
			// stored file is missing.
			service.cache.setItemFlag(uri, true);
			service.cache.setItemState(uri, CacheState.DOWNLOADED);
			// AUTOPLAY defaults to false and goes unchanged into the service's DOWNLOADED
			// broadcast.
			boolean autoplay = intent.getBooleanExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUTOPLAY", false);
			service.broadcastDownloaded(uri, toPath, autoplay);
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.CANCELLED".equals(action)) {			
			String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
			if (uri == null || uri.length() <= 0) return;
			if (!service.cache.containsItem(uri)) return;
			// A cancel is recorded in the map only; no broadcast is sent for it.
			service.cache.setItemState(uri, CacheState.CANCELLED);
			return;
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.FileDownloader.broadcast.ERROR".equals(action)) {			
			String uri = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FROM_URI");
			if (uri == null || uri.length() <= 0) return;
			if (!service.cache.containsItem(uri)) return;
			service.cache.setItemState(uri, CacheState.ERROR);
			String errorMessage = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.ERROR_MESSAGE");
			// A non-empty message is sent with the uri in FILE. Otherwise a generic error with an
			// empty FILE is sent.
			if (errorMessage != null && errorMessage.length() > 0) {
				service.broadcastErrorMessage(uri, errorMessage);
			}
			else {
				service.broadcastError();
			}
			return;
		}
	}
}
