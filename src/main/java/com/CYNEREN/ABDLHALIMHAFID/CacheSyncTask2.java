/*
 * Background pass for Audio115638 that brings cache entries in line with the playlist, the network
 * and the player. For each playlist item with a cache entry, it drops the cached mark when
 * NetworkStatus.isOnline() is false or when isTrackCached rejects the key. It downloads QUEUED
 * items on Wi-Fi and stops PLAYING or STREAMING entries that are no longer current. The current
 * item then gets PLAYING, STREAMING or PAUSED. Without a player only the cached marks are checked,
 * and onPostExecute refreshes the list adapter when anything changed.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask2 extends AsyncTask {
    /**
     * Must be set before execute, since doInBackground dereferences it at once and would otherwise
     * throw NullPointerException.
     */
    Audio115638 activity;

    @Override
    protected final Object doInBackground (final Object[] params) {
        boolean changed = false;
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            // Both network reads are taken once per pass, so every item is judged against the same
            // snapshot.
            final boolean allowed = NetworkStatus.isOnline();
            final boolean onWifi = NetworkStatus.isWifi();
            if (this.activity.audioService != null) {
                final boolean isOurs = this.activity.playlist.isSameAs (this.activity.audioService.getPlaylist());
                // When the service plays another playlist, isOurs is false, and every later use of
                // isPlaying is paired with isOurs, so no item is treated as current.
                final AudioItem playingItem = isOurs ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                // count is read once, and the loop also stops early when the task is cancelled,
                // with changed keeping whatever was set so far.
                for (int count = this.activity.playlist.size(), i = 0; i < count && !this.isCancelled(); ++i) {
                    final AudioItem item = this.activity.playlist.get (i);
                    if (item != null) {
                        final String md5 = item.getKey();
                        final boolean isPlaying = item.isSameAs (playingItem);
                        if (this.activity.cacheService.containsItem (md5)) {
                            final CacheItem cacheEntry = this.activity.cacheService.getCacheItem (md5);
                            // A cached mark is dropped when the network is not allowed or
                            // isTrackCached rejects this key.
                            if (cacheEntry.isCached() && (!allowed || !Audio115638.isTrackCached (this.activity, md5))) {
                                this.activity.cacheService.setItemFlag (md5, false);
                                changed = true;
                            }
                            final CacheState state = cacheEntry.getState();
                            // Example: on Wi-Fi a QUEUED, downloadable, non-local item starts a
                            // download. Off Wi-Fi the else-if runs but fails, since QUEUED is
                            // neither PLAYING nor STREAMING.
                            if (onWifi && state == CacheState.QUEUED) {
                                if (item.isDownloadable() && !item.getSource().isLocal()) {
                                    this.activity.cacheService.downloadFile (item.getKey(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isOurs || !isPlaying)) {
                                this.activity.cacheService.setItemState (md5, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This block does not depend on containsItem, so the current item's state
                        // is written even when no entry was found above.
                        if (isOurs && isPlaying) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setItemState (md5, CacheState.STREAMING);
                                    changed = true;
                                }
                                else {
                                    this.activity.cacheService.setItemState (md5, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setItemState (md5, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else {
                // With no player, only the cached marks are checked, and entry states are left as
                // they are.
                for (int count2 = this.activity.playlist.size(), j = 0; j < count2 && !this.isCancelled(); ++j) {
                    final AudioItem item2 = this.activity.playlist.get (j);
                    if (item2 != null) {
                        final String md5 = item2.getKey();
                        if (this.activity.cacheService.containsItem (md5) && this.activity.cacheService.getCacheItem (md5).isCached() && (!allowed || !Audio115638.isTrackCached (this.activity, md5))) {
                            this.activity.cacheService.setItemFlag (md5, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        else if (this.activity.playlist != null) {
            final AudioCacheService cacheService = this.activity.cacheService;
        }
        return new Boolean (changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute (final Object result) {
        final Boolean changed = (Boolean)result;
        if (!this.isCancelled() && changed) {
            final BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
