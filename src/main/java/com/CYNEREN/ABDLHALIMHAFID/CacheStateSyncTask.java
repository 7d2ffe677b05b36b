/*
 * Brings the cache service's per-item flags and states in line with the files on disk, the network
 * and the playback service. It runs off the main thread over the playlist held by Audio115311 and
 * returns a Boolean telling whether any entry changed. onPostExecute runs on the main thread and
 * refreshes the list adapter only when that Boolean is true. The task needs both playlist and
 * cacheService to be set; otherwise it reports no change.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateSyncTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] unused) {
        // Set whenever an item's flag or state is written; it becomes the task result.
        boolean oneOrMore = false;
        CacheState state;
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            // Both network checks are read once, so every item in this pass is judged against the
            // same snapshot.
            boolean networkConnected = NetworkStatus.isOnline();
            boolean networkAvailable = NetworkStatus.isWifi();
            if (this.activity.audioService != null) {
                // When the service is playing a different playlist, an empty item is used, so
                // isSameAs matches no entry and none is treated as current.
                boolean isPlaylistService = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                AudioItem playItem = isPlaylistService ? this.activity.audioService.getCurrentItem() : AudioItem.empty();

                int count = this.activity.playlist.size();
                // The cancel check stops the loop between items; items already handled keep their
                // updates.
                for (int i = 0; i < count && !this.isCancelled(); ++i) {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        boolean audioURLsEqual = item.isSameAs(playItem);
                        if (this.activity.cacheService.containsItem(url)) {
                            CacheItem cache = this.activity.cacheService.getCacheItem(url);

                            // The cached flag survives only when online and activity.isCached(url)
                            // agrees. Example: flag set, online, file gone, so the flag is
                            // cleared; flag set, offline, so it is also cleared.
                            if (cache.isCached() && !(networkConnected && this.activity.isCached(url))) {
                                this.activity.cacheService.setItemFlag(url, false);
                                oneOrMore = true;
                            }

                            state = cache.getState();
                            // Queued items start a download only when isWifi() is true and the
                            // item is cacheable and not yet on disk; this branch does not mark a
                            // change.
                            if (networkAvailable && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !this.activity.isCached(url)) {
                                    this.activity.cacheService.downloadFile(item.getUri(), false, false);
                                }
                            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                                // An entry still marked PLAYING or STREAMING that is not the
                                // service's current item is reset to STOPPED.
                                if (!isPlaylistService || !audioURLsEqual) {
                                    this.activity.cacheService.setItemState(url, CacheState.STOPPED);
                                    oneOrMore = true;
                                }
                            }
                        }

                        // The current item takes its state from the service whether or not the
                        // cache already contains it: STREAMING or PLAYING while playing, PAUSED
                        // when paused, and otherwise untouched.
                        if (isPlaylistService && audioURLsEqual) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setItemState(url, CacheState.STREAMING);
                                    oneOrMore = true;
                                } else {
                                    this.activity.cacheService.setItemState(url, CacheState.PLAYING);
                                    oneOrMore = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setItemState(url, CacheState.PAUSED);
                                oneOrMore = true;
                            }
                        }
                    }
                }
            } else {
                // With no playback service, only the cached-flag check runs; PLAYING, STREAMING
                // and QUEUED states are left as they are.
                int count = this.activity.playlist.size();
                for (int i = 0; i < count && !this.isCancelled(); ++i) {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (this.activity.cacheService.containsItem(url)) {
                            CacheItem cache = this.activity.cacheService.getCacheItem(url);
                            if (cache.isCached() && !(networkConnected && this.activity.isCached(url))) {
                                this.activity.cacheService.setItemFlag(url, false);
                                oneOrMore = true;
                            }
                        }
                    }
                }
            }
        } else {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
            oneOrMore = false;
        }
        // Boxed so the raw AsyncTask can pass it to onPostExecute as an Object.
        return new Boolean(oneOrMore);
    }

    Audio115311 activity;

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A cancelled task or an unchanged pass skips the refresh, so the list is not redrawn for
        // nothing.
        if (!this.isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
