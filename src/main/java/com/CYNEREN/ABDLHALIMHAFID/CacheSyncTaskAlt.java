/*
 * Runs in doInBackground for Audio115305, walking its playlist to sync each item's cache entry,
 * keyed by getUri(), with the network state and the service's player. Entries whose cached mark no
 * longer holds are unflagged, and QUEUED cacheable non-asset items are downloaded when offline is
 * true. Stale PLAYING or STREAMING entries become STOPPED, and the current item takes the player's
 * state. Any change makes onPostExecute refresh the adapter.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles cache entries with the playlist and player for Audio115305.
 */
final class CacheSyncTaskAlt extends AsyncTask
{
    /**
     * Assigned by the caller before execute, since every step reads the playlist, the services and
     * the helpers through it.
     */
    Audio115305 activity;
    
    @Override
    protected final Object doInBackground(final Object[] params) {
        boolean changed = false;
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            final boolean allowed = NetworkStatus.isOnline();
            // offline holds NetworkStatus.isWifi(), and only a true value lets QUEUED items
            // download.
            final boolean offline = NetworkStatus.isWifi();
            if (this.activity.audioService != null) {
                // isSamePlaylist decides whether the service's player state applies to this list
                // at all; when it is false, every item is handled as not playing.
                final boolean isOurs = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                final AudioItem playingItem = isOurs ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
                // Cancellation is checked before each item, so a cancelled pass stops between
                // items, never partway through one.
                for (int count = this.activity.playlist.size(), i = 0; i < count && !this.isCancelled(); ++i) {
                    final AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        final String md5 = item.getUri();
                        final boolean isPlaying = item.isSameAs(playingItem);
                        if (this.activity.audioCacheService.containsItem(md5)) {
                            final CacheItem cacheEntry = this.activity.audioCacheService.getCacheItem(md5);
                            // The cached mark is dropped when the network is not allowed or
                            // isCached rejects the key.
                            if (cacheEntry.isCached() && (!allowed || !this.activity.isCached(md5))) {
                                this.activity.audioCacheService.setItemFlag(md5, false);
                                changed = true;
                            }
                            final CacheState state = cacheEntry.getState();
                            // A QUEUED entry is handled only here; when offline is false, the
                            // else-if below sees QUEUED and does nothing.
                            if (offline && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.isAsset()) {
                                    this.activity.audioCacheService.downloadFile(item.getUri(), false, false);
                                }
                            }
                            else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isOurs || !isPlaying)) {
                                this.activity.audioCacheService.setItemState(md5, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The player state is written for the current item whether or not its
                        // cache entry existed above.
                        if (isOurs && isPlaying) {
                            if (this.activity.audioService.isPlaying()) {
                                // STREAMING is chosen over PLAYING when the player reports
                                // streaming, and a paused player gives PAUSED.
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.audioCacheService.setItemState(md5, CacheState.STREAMING);
                                    changed = true;
                                }
                                else {
                                    this.activity.audioCacheService.setItemState(md5, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if (this.activity.audioService.isPaused()) {
                                this.activity.audioCacheService.setItemState(md5, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else {
                // With no player, only the cached marks are checked.
                for (int count2 = this.activity.playlist.size(), j = 0; j < count2 && !this.isCancelled(); ++j) {
                    final AudioItem item2 = this.activity.playlist.getItem(j);
                    if (item2 != null) {
                        final String md5 = item2.getUri();
                        if (this.activity.audioCacheService.containsItem(md5) && this.activity.audioCacheService.getCacheItem(md5).isCached() && (!allowed || !this.activity.isCached(md5))) {
                            this.activity.audioCacheService.setItemFlag(md5, false);
                            changed = true;
                        }
                    }
                }
            }
        }
        else if (this.activity.playlist != null) {
            final AudioCacheService cacheService = this.activity.audioCacheService;
        }
        return new Boolean(changed);
    }
    
    @Override
    protected final void onCancelled() {
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        final Boolean changed = (Boolean)result;
        // The adapter is told to redraw only when at least one entry changed and the task was not
        // cancelled.
        if (!this.isCancelled() && changed) {
            final BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
