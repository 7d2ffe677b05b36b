package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Task for refreshing cache state to match audio service
final class CacheRefreshTask2 extends AsyncTask {

	/**
	 * Must be set before the task runs; doInBackground reads it with no null check.
	 */
	Audio115307 audio;

	@Override
	protected final Object doInBackground(Object[] args) {
		// Check if we have everything we need
		if (audio.playlist == null || audio.cacheService == null) {
			// Returns false so onPostExecute leaves the list untouched.
			return new Boolean(false);
		}
		boolean changed = false;
		boolean networkEnabled = NetworkStatus.isOnline();
		boolean cacheEnabled = NetworkStatus.isWifi();
		// Without an audio service only the cached flags are checked
		if (audio.audioService == null) {
			int count = audio.playlist.size();
			for (int i = 0; i < count; i++) {
				// Make sure we should continue
				if (this.isCancelled()) {
					break;
				}
				AudioItem item = audio.playlist.getItem(i);
				if (item != null) {
					String url = item.getUri();
					if (audio.cacheService.containsItem(url)) {
						CacheItem cacheItem = audio.cacheService.getCacheItem(url);
						// A cached flag is kept only while the network is enabled and the item is
						// protected; otherwise it is cleared.
						if (cacheItem.isCached() && !(networkEnabled && audio.isTrackCached(url) ? true : false)) {
							audio.cacheService.setItemFlag(url, false);
							changed = true;
						}
					}
				}
			}

			return new Boolean(changed);
		}
		// isCurrent is true only when the service plays this same playlist.
		boolean isCurrent = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
		// Item the service is on, or an empty item if it plays another playlist
		AudioItem current = isCurrent ? audio.audioService.getCurrentItem() : AudioItem.empty();
		int count = audio.playlist.size();
		for (int i = 0; i < count; i++) {
			// Make sure we should continue
			if (this.isCancelled()) {
				break;
			}
			AudioItem item = audio.playlist.getItem(i);
			// Validate item
			if (item == null) {
				continue;
			}
			String url = item.getUri();
			boolean isCurrentItem = item.isSameAs(current);
			// Update the cache entry of the item
			if (audio.cacheService.containsItem(url)) {
				CacheItem cacheItem = audio.cacheService.getCacheItem(url);
				if (cacheItem.isCached() && !(networkEnabled && audio.isTrackCached(url) ? true : false)) {
					audio.cacheService.setItemFlag(url, false);
					changed = true;
				}
				CacheState state = cacheItem.getState();
				// A download is re-requested only when caching is on and the queued item is a
				// remote file.
				if (cacheEnabled && state == CacheState.QUEUED) {
					// Queued remote item
					if (item.isCacheable() && !item.isAsset()) {
						audio.cacheService.downloadFile(item.getUri(), false, false);
					}
				} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
					// A playing or streaming mark on any item the service is not on is reset to
					// stopped.
					if (!isCurrent || !isCurrentItem) {
						audio.cacheService.setItemState(url, CacheState.STOPPED);
						changed = true;
					}
				}
			}
			// Check for pause and resume
			if (isCurrent && isCurrentItem) {
				if (audio.audioService.isPlaying()) {
					if (audio.audioService.isStreaming()) {
						audio.cacheService.setItemState(url, CacheState.STREAMING);
						changed = true;
					} else {
						audio.cacheService.setItemState(url, CacheState.PLAYING);
						changed = true;
					}
				} else if (audio.audioService.isPaused()) {
					audio.cacheService.setItemState(url, CacheState.PAUSED);
					changed = true;
				}
			}
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onPostExecute(Object changedObj) {
		Boolean changedResult = (Boolean) changedObj;
		// If everything worked and it changed, update the display 
		if (!this.isCancelled() && changedResult.booleanValue() == true) {
			// Update whatever is showing
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	protected final void onCancelled() {
	}
}
