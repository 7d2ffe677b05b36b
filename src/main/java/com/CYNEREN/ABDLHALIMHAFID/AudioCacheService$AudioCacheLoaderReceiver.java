/*
 * Handles the cache loader's broadcasts for a load that finished, was cancelled or failed, and
 * updates the owning service's loading state. A broadcast counts only when its FILENAME extra
 * matches the service's loadingFile, so replies for any other file are dropped. On success the map
 * carried in the intent replaces the service's cache. Each handled outcome is relayed through the
 * service, and then loading and loadingFile are cleared.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {

	final AudioCacheService service;

	public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if ("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.LOADED".equals(action)) {						
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null) return;
			// Drops results for any file other than the one loadCache last started; a LOADED for
			// a.dat while loadingFile is b.dat changes nothing.
			if (!cacheFileName.equals(service.loadingFile)) return;
			// Remembering the loaded name lets requestLoad and onDestroy save this map back to the
			// same file.
			service.pendingSaveFile = cacheFileName;
			service.cache = (AudioCacheMap) intent.getParcelableExtra("com.CYNEREN.ABDLHALIMHAFID.extra.AUDIO_CACHE");	
			// A load queued for this same file is now satisfied, so the queued request is cleared.
			if (cacheFileName.equals(service.pendingLoadFile)) {
				service.pendingLoadFile = "";
			}

			// The map taken from the intent is given a listener that wraps this receiver.
			service.cache.setCacheListener(new CacheLoadListener(this));

			service.broadcastLoaded(cacheFileName);
			service.loading = false;
			// Clearing loadingFile lets loadCache accept this file name again.
			service.loadingFile = "";
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {			
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null) return;
			if (!cacheFileName.equals(service.loadingFile)) return;
			service.broadcastCancelled(cacheFileName);
			service.loading = false;
			service.loadingFile = "";
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.AudioCacheLoader.broadcast.ERROR".equals(action)) {			
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null) return;
			if (!cacheFileName.equals(service.loadingFile)) return;
			service.broadcastError();
			service.loading = false;
			service.loadingFile = "";
		}
	}
}
