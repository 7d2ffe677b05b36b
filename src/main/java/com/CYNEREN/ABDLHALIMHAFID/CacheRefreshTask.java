/*
 * Runs in the background to bring the playlist's cache entries in line with the network and the
 * player. It clears stale cached flags, stops entries wrongly marked as playing, starts queued
 * downloads on Wi-Fi, and marks the current track as playing, streaming or paused. The result
 * tells onPostExecute whether any entry changed, and the list adapter is redrawn only then.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
    /**
     * The constructor does not set this field, so it must be assigned before execute;
     * doInBackground dereferences it without a check.
     */
    Audio115300 activity;

    CacheRefreshTask() {
    }

    // Brings the cache entries of the playlist in line with the current playback state.
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean modified;
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            boolean available = NetworkStatus.isOnline();
            boolean canDownload = NetworkStatus.isWifi();
            if (this.activity.audioService != null) {
                // The service's current item counts only when the service holds the same playlist;
                // otherwise the comparison is made against AudioItem.empty().
                boolean processingPlayingItem = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                AudioItem currentTrackItem = processingPlayingItem ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.activity.playlist.size();
                modified = false;
                // The cancellation check is part of the loop condition, so a cancelled task stops
                // after the current item and returns what it had changed so far.
                for (int itemIndex = 0; itemIndex < count && !isCancelled(); itemIndex++) {
                    AudioItem item = this.activity.playlist.getItem(itemIndex);
                    if (item != null) {
                        String playlistItemId = item.getUri();
                        boolean isPlayingItem = item.isSameAs(currentTrackItem);
                        if (this.activity.audioCacheService.containsItem(playlistItemId)) {
                            CacheItem cacheItem = this.activity.audioCacheService.getCacheItem(playlistItemId);
                            // A cached flag is cleared unless the device is online and the file is
                            // confirmed cached. For example, when offline, available is false, so
                            // the flag is cleared even if the file exists.
                            if (cacheItem.isCached() && !(available && this.activity.isCachedFile(playlistItemId))) {
                                this.activity.audioCacheService.setItemFlag(playlistItemId, false);
                                modified = true;
                            }
                            CacheState state = cacheItem.getState();
                            // On Wi-Fi, a QUEUED entry starts downloading, but only for cacheable
                            // items that are not assets. In every other case, a PLAYING or
                            // STREAMING entry is reset to STOPPED unless it is the service's
                            // current item in this playlist.
                            if (!canDownload || state != CacheState.QUEUED) {
                                if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                    if (!processingPlayingItem || !isPlayingItem) {
                                        this.activity.audioCacheService.setItemState(playlistItemId, CacheState.STOPPED);
                                        modified = true;
                                    }
                                }
                            } else if (item.isCacheable() && !item.isAsset()) {
                                this.activity.audioCacheService.downloadFile(item.getUri(), false, false);
                            }
                        }
                        // The current item's state is set from the player even when it has no
                        // cache entry yet; a player that is neither playing nor paused leaves it
                        // unchanged.
                        if (processingPlayingItem && isPlayingItem) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.audioCacheService.setItemState(playlistItemId, CacheState.STREAMING);
                                    modified = true;
                                } else {
                                    this.activity.audioCacheService.setItemState(playlistItemId, CacheState.PLAYING);
                                    modified = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.audioCacheService.setItemState(playlistItemId, CacheState.PAUSED);
                                modified = true;
                            }
                        }
                    }
                }
            } else {
                // With no player bound, only the cached flags are reconciled; no state changes or
                // downloads happen.
                int count = this.activity.playlist.size();
                modified = false;
                for (int itemIndex = 0; itemIndex < count && !isCancelled(); itemIndex++) {
                    AudioItem item = this.activity.playlist.getItem(itemIndex);
                    if (item != null) {
                        String playlistItemId = item.getUri();
                        if (this.activity.audioCacheService.containsItem(playlistItemId)
                                && this.activity.audioCacheService.getCacheItem(playlistItemId).isCached()
                                && !(available && this.activity.isCachedFile(playlistItemId))) {
                            this.activity.audioCacheService.setItemFlag(playlistItemId, false);
                            modified = true;
                        }
                    }
                }
            }
        } else {
            modified = false;
        }
        return new Boolean(modified);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean modified = (Boolean) result;
        // If the task was cancelled, the adapter is left alone even when entries were changed.
        if (!isCancelled() && modified.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
