package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Background sweeper — reconciles cache flags and states against the current
// playlist. Returns true if anything changed so onPostExecute only repaints
// when needed.
final class CacheRefreshTask5 extends AsyncTask {
	/**
	 * Must be set before execute, since doInBackground dereferences it without a null check.
	 */
	Audio115636 activity;

	@Override
	protected final Object doInBackground(final Object[] p) {
		// Check prerequisites
		if (activity.playlist == null || activity.cacheService == null) {
			return new Boolean(false);
		}
		// Network state is read once per run, so every item in the sweep sees the same values.
		final boolean isOnline = NetworkStatus.isOnline();
		final boolean onWifi = NetworkStatus.isWifi();
		boolean changed = false;
		if (activity.audioService != null) {
			final boolean playingThis;
			final AudioItem currentItem;
			final Playlist streamingPlaylist = activity.playlist;
			final Playlist currentPlaylist = activity.audioService.getPlaylist();
			playingThis = streamingPlaylist.isSamePlaylist(currentPlaylist);
			// When this playlist is not the one playing, items are compared against
			// AudioItem.empty().
			currentItem = playingThis ? activity.audioService.getCurrentItem() : AudioItem.empty();
			final int n = activity.playlist.size();
			for (int i = 0; i < n; i++) {
				// Check for cancellation
				if (isCancelled()) {
					// A cancelled sweep returns the changes made so far, but AsyncTask then calls
					// onCancelled rather than onPostExecute.
					return new Boolean(changed);
				}
				final AudioItem item = activity.playlist.getItem(i);
				// Check for null items
				if (item == null) {
					continue;
				}
				final String itemName = item.getUri();
				final boolean sameAsCurrent = item.isSameAs(currentItem);
				// Check cache existence
				if (activity.cacheService.containsItem(itemName)) {
					final CacheItem cacheItem = activity.cacheService.getCacheItem(itemName);
					// Clear the flag unless online and the item is in use
					if (cacheItem.isCached()) {
						if (!isOnline || !activity.isCached(itemName)) {
							activity.cacheService.setItemFlag(itemName, false);
							changed = true;
						}
					}
					// QUEUED off WiFi falls to the else branch, which only stops PLAYING or
					// STREAMING items, so queued items are never stopped.
					final CacheState state = cacheItem.getState();
					// Resume queued downloads on WiFi
					if (onWifi && (state == CacheState.QUEUED)) {
						// Resume queued downloads
						if (item.isCacheable() && !item.isAsset()) {
							// A restarted download does not set changed, so on its own it causes
							// no repaint.
							activity.cacheService.downloadFile(item.getUri(), false, false);
						}
					} else {
						// Stop if playing but not current item
						if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playingThis || !sameAsCurrent)) {
							// Stopping never hits the current item of the playing playlist, so it
							// cannot clash with the playback update below.
							activity.cacheService.setItemState(itemName, CacheState.STOPPED);
							changed = true;
						}
					}
				}
				// Update state from playback
				if (playingThis && sameAsCurrent) {
					// This block runs even for items the cache service does not hold. A current
					// item that is neither playing nor paused keeps its state.
					if (activity.audioService.isPlaying()) {
						// Update to playing state
						if (activity.audioService.isStreaming()) {
							activity.cacheService.setItemState(itemName, CacheState.STREAMING);
							changed = true;
						} else {
							activity.cacheService.setItemState(itemName, CacheState.PLAYING);
							changed = true;
						}
					} else {
						// Update state if paused
						if (activity.audioService.isPaused()) {
							activity.cacheService.setItemState(itemName, CacheState.PAUSED);
							changed = true;
						}
					}
				}
			}
		} else {// If audio service not connected, handle cleanup
			// Without the audio service, only saved flags are reconciled and cache states are left
			// alone.
			final int n = activity.playlist.size();
			for (int i = 0; i < n; i++) {
				// Check for cancellation
				if (isCancelled()) {
					return new Boolean(changed);
				}
				final AudioItem item = activity.playlist.getItem(i);
				// Check for null items
				if (item == null) {
					continue;
				}
				final String itemName = item.getUri();
				// Check cache existence
				if (activity.cacheService.containsItem(itemName)) {
					final CacheItem cacheItem = activity.cacheService.getCacheItem(itemName);
					// Clear the flag unless online and the item is in use
					if (cacheItem.isCached()) {
						if (!isOnline || !activity.isCached(itemName)) {
							activity.cacheService.setItemFlag(itemName, false);
							changed = true;
						}
					}
				}
			}
		}
		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {}

	@Override
	protected final void onPostExecute(final Object result) {
		final Boolean changed = (Boolean) result;
		// Cancelled runs never repaint, and sweeps that changed nothing skip notifyDataSetChanged.
		if (!isCancelled() && changed) {
			// Use lightweight refresh - just update adapter
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
