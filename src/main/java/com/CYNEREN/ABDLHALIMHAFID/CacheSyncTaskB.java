/*
 * Runs in the background to reconcile the cache service's per-item records with an Audio115875
 * playlist and the playback service, keyed by item URI. Cached entries lose their flag unless
 * online and confirmed by Audio115875.isCached. Queued entries download on Wi-Fi, and stale
 * PLAYING or STREAMING states revert to STOPPED. The service's current track gets its live state.
 * onPostExecute notifies the list adapter only when the returned Boolean is true.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTaskB extends AsyncTask {
	/**
	 * Must be assigned before execute; both callbacks use it unchecked.
	 */
	Audio115875 activity;

	protected void onCancelled() {
		return;
	}

	/**
	 * The result is true once any flag or state was written; a download start does not count.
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
				// Unless the service plays this same playlist, each entry is compared against
				// AudioItem.empty() rather than the service's current item.
				if (isSame) {
					currentItem = activity.audioService.getCurrentItem();
				} else {
					currentItem = AudioItem.empty();
				}

				int count = activity.playlist.size();

				for (int i=0; i<count; i++) {
					// The check happens per item, so cancellation takes effect between items.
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

								// Without internet, isActiveItem stays false and the flag is
								// always cleared.
								if (hasInternet) {
									isActiveItem = Audio115875.isCached(activity, cacheKey);
								}

								if (isActiveItem == false) {
									activity.cacheService.setItemFlag(cacheKey, false);
									updated = true;
								}
							}

							CacheState cacheState = cacheItem.getState();

							// Downloads start only on Wi-Fi for cacheable, non-asset items, and
							// updated stays untouched.
							if (hasWifi && cacheState == CacheState.QUEUED) {
								if (audioItem.isCacheable() &&
										audioItem.isAsset() == false) {
									activity.cacheService.downloadFile(audioItem.getUri(), false, false);
								}
							} else if (cacheState == CacheState.PLAYING ||
									cacheState == CacheState.STREAMING) {
								// For example, when this item is not the service's current one, a
								// PLAYING state becomes STOPPED.
								if (isSame == false || isCurrentItem == false) {
									activity.cacheService.setItemState(cacheKey, CacheState.STOPPED);
									updated = true;
								}
							}
						}

						// This applies even without a cache entry. When the service is neither
						// playing nor paused, nothing is written.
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
				// With no playback service, only cached flags are reconciled.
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
									isActiveItem = Audio115875.isCached(activity, cacheKey);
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
			// No playlist or no cache service means false and no refresh.
			return new Boolean(false);
		}
	}

	protected void onPostExecute(Object result) {
		Boolean updated;
		BaseAdapter adapter;

		updated = (Boolean) result;

		// Cancelled runs and runs that changed nothing skip notifyDataSetChanged; a null adapter
		// is ignored.
		if (isCancelled() == false && updated) {
			adapter = (BaseAdapter) activity.getListAdapter();

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
