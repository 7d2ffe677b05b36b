/*
 * Runs in the background to reconcile the cache service's per-item records with an Audio115874
 * playlist and the playback service, keying each item by its URI. Cached items are unflagged
 * unless the device is online and activity.isCached confirms them. Queued items start downloading
 * on Wi-Fi, and leftover PLAYING or STREAMING states are reset to STOPPED. The service's current
 * track then gets its live state. The Boolean result reaches onPostExecute, which refreshes the
 * list adapter only when something was written.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask4 extends AsyncTask {
	
	/**
	 * Set by the creator before execute; both callbacks dereference it with no null check.
	 */
	Audio115874 activity;
	
	protected void onCancelled() {
		return;
	}

	/**
	 * Returns true when at least one flag or state was written. A started download alone leaves it
	 * false.
	 */
	protected Object doInBackground(Object[] paramss) {
		if (activity.playlist != null && 
				activity.cacheService != null) {			
			boolean updated = false;
			boolean hasInternet = NetworkStatus.isOnline();
			boolean hasWifi = NetworkStatus.isWifi();
			boolean isSame = false;
			AudioItem currentItem = null;
			
			if (activity.audioService != null) {
				isSame = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				// The service's current item only counts when the service plays this same
				// playlist; otherwise every entry is compared against AudioItem.empty().
				if (isSame) {
					currentItem = activity.audioService.getCurrentItem();
				} else {
					currentItem = AudioItem.empty();
				}
				
				int count = activity.playlist.size();
				
				for (int i=0; i<count; i++) {
					// Cancellation is checked once per item, so a cancelled task stops between
					// items.
					if (isCancelled()) {
						break;
					}
					
					AudioItem audioItem = activity.playlist.getItem(i);
				
					if (audioItem != null) {
						String cacheKey = audioItem.getUri();
						
						boolean isCurrentItem = audioItem.isSameAs(currentItem);
						
						if (activity.cacheService.containsItem(cacheKey)) {
							CacheItem cacheItem = activity.cacheService.getCacheItem(cacheKey);
							
							if (cacheItem.isCached()) {
								boolean isActiveItem = false;
								
								// Offline, isActiveItem stays false, so every cached item gets its
								// flag cleared.
								if (hasInternet) {
									isActiveItem = activity.isCached(cacheKey);
								}
								
								if (isActiveItem == false) {
									activity.cacheService.setItemFlag(cacheKey, false);
									updated = true;
								}
							}
							
							CacheState cacheState = cacheItem.getState();
							
							// A queued item downloads only on Wi-Fi, only when it is cacheable and
							// not an asset, and without marking updated.
							if (hasWifi && cacheState == CacheState.QUEUED) {
								if (audioItem.isCacheable() &&
										audioItem.isAsset() == false) {
									activity.cacheService.downloadFile(audioItem.getUri(), false, false);
								}
							} else if (cacheState == CacheState.PLAYING ||
									cacheState == CacheState.STREAMING) {
								// For example, with the service on another playlist, isSame is
								// false and every PLAYING entry becomes STOPPED.
								if (isSame == false || isCurrentItem == false) {
									activity.cacheService.setItemState(cacheKey, CacheState.STOPPED);
									updated = true;
								}
							}
						}
						
						// This runs even when the cache has no entry for the key. A service that
						// is neither playing nor paused leaves the state as it is.
						if (isSame && isCurrentItem) {
							if (activity.audioService.isPlaying()) { 
								if (activity.audioService.isStreaming()) {
									activity.cacheService.setItemState(cacheKey, CacheState.STREAMING);
									updated = true;
								} else {
									activity.cacheService.setItemState(cacheKey, CacheState.PLAYING);
									updated = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.cacheService.setItemState(cacheKey, CacheState.PAUSED);
								updated = true;
							}
						}
					}
				}	
			} else {
				// Without a playback service, only the cached-flag check runs; states and
				// downloads are left alone.
				int count = activity.playlist.size();
				
				for (int i=0; i<count; i++) {
					if (isCancelled()) {
						break;
					}
					
					AudioItem audioItem = activity.playlist.getItem(i);
				
					if (audioItem != null) {
						String cacheKey = audioItem.getUri();
						
						if (activity.cacheService.containsItem(cacheKey)) {
							CacheItem cacheItem = activity.cacheService.getCacheItem(cacheKey);
							
							if (cacheItem.isCached()) {
								boolean isActiveItem = false;
								
								if (hasInternet) {
									isActiveItem = activity.isCached(cacheKey);
								}
								
								if (isActiveItem == false) {
									activity.cacheService.setItemFlag(cacheKey, false);
									updated = true;
								}
							}
						}
					}
				}
			}
			
			return new Boolean(updated);
		} else {
			if (activity.playlist != null) {
			}
			// A missing playlist or cache service yields false, so no adapter refresh follows.
			return new Boolean(false);
		}
	}
	
	protected void onPostExecute(Object result) {
		Boolean updated;
		BaseAdapter adapter;
		
		updated = (Boolean) result;
		
		// The refresh is skipped when the task is cancelled or nothing changed, and a null adapter
		// is tolerated.
		if (isCancelled() == false && updated) {
			adapter = (BaseAdapter) activity.getListAdapter();
			
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			} 
		}
	}
}
