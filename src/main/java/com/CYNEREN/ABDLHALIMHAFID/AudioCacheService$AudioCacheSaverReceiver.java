/*
 * Handles the cache saver's broadcasts for a save that finished, was cancelled or failed. A
 * broadcast counts only when its FILENAME matches the service's savingFile. It is then relayed
 * through the service, the saving state is cleared, and any load that requestLoad queued behind
 * the save is started. This enforces save-then-load: requestLoad stores pendingLoadFile and calls
 * saveCache, and the load begins only here, whatever the save's outcome.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {

	final AudioCacheService service;

	public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.SAVED".equals(action)) {						
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null) return;
			if (!cacheFileName.equals(service.savingFile)) return;
			service.broadcastSaved(cacheFileName);
			service.saving = false;
			// Clearing savingFile lets saveCache accept the same name again later.
			service.savingFile = "";
			if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
				// loadCache also clears pendingLoadFile when the names match, so the reset below
				// matters only if loadCache returned early, for instance because that file is
				// already loading or the map is null.
				service.loadCache(service.pendingLoadFile);
				service.pendingLoadFile = "";
			}
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {			
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null) return;
			if (!cacheFileName.equals(service.savingFile)) return;
			service.broadcastCancelled(cacheFileName);
			service.saving = false;
			service.savingFile = "";
			// The queued load still runs after a cancelled save, so a requested switch of files is
			// not lost.
			if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
				service.loadCache(service.pendingLoadFile);
				service.pendingLoadFile = "";
			}
			return;
		}
		else if ("com.CYNEREN.ABDLHALIMHAFID.AudioCacheSaver.broadcast.ERROR".equals(action)) {			
			String cacheFileName = intent.getStringExtra("com.CYNEREN.ABDLHALIMHAFID.extra.FILENAME");
			if (cacheFileName == null) return;
			if (!cacheFileName.equals(service.savingFile)) return;
			service.broadcastError();
			service.saving = false;
			service.savingFile = "";
			// A failed save also lets the queued load proceed.
			if (service.pendingLoadFile != null && service.pendingLoadFile.length() > 0) {
				service.loadCache(service.pendingLoadFile);
				service.pendingLoadFile = "";
			}
			return;
		}
	}
}
