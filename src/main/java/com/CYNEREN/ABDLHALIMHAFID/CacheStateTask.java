/*
 * Performs the same cache-state reconciliation for Audio115310: in the background it walks the
 * activity's playlist and clears stale cached flags, starts queued downloads over Wi-Fi, and
 * copies the playback service's state onto the current item. doInBackground returns a Boolean
 * change marker, and onPostExecute uses it on the main thread to decide whether to call
 * notifyDataSetChanged. It does nothing unless both playlist and cacheService are present.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateTask extends AsyncTask {
    @Override
    protected final Object doInBackground(Object[] unused) {
        // Becomes true on any flag or state write; starting a download does not set it.
        boolean changed = false;
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            // Network status is sampled once per run and not rechecked for each item.
            boolean available = NetworkStatus.isOnline();
            boolean downloadAllowed = NetworkStatus.isWifi();
            boolean isServicePlaylist;
            int count;
            int index;
            AudioItem item;
            String url;
            if (this.activity.audioService != null) {
                // isServicePlaylist decides whether any item can count as the one now playing;
                // when it is false, playingItem is empty and isPlayingItem stays false for every
                // entry.
                isServicePlaylist = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                final AudioItem playingItem;
                if (isServicePlaylist) {
                    playingItem = this.activity.audioService.getCurrentItem();
                } else {
                    playingItem = AudioItem.empty();
                }

                count = this.activity.playlist.size();

                // Checked on every pass through the loop so that cancel() stops the walk at the
                // next item.
                for(index = 0; index < count && !this.isCancelled(); ++index) {
                    item = this.activity.playlist.getItem(index);
                    if (item != null) {
                        url = item.getUri();
                        boolean isPlayingItem = item.isSameAs(playingItem);
                        if (this.activity.cacheService.containsItem(url)) {
                            final CacheItem cacheItem = this.activity.cacheService.getCacheItem(url);
                            // The cached flag is kept only when NetworkStatus.isOnline() is
                            // true and the cached file is found; if either check fails, the flag
                            // is cleared.
                            if (cacheItem.isCached() && !(available && this.activity.isCached(url))) {
                                this.activity.cacheService.setItemFlag(url, false);
                                changed = true;
                            }

                            final CacheState state = cacheItem.getState();
                            // Downloads are started only for QUEUED items when isWifi() is true,
                            // and only if the item is cacheable and the file is not already on
                            // disk.
                            if (downloadAllowed && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !this.activity.isCached(url)) {
                                    this.activity.cacheService.downloadFile(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!isServicePlaylist || !isPlayingItem)) {
                                this.activity.cacheService.setItemState(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }

                        // The current item gets STREAMING, PLAYING or PAUSED from the service even
                        // when containsItem was false; if the service is neither playing nor
                        // paused, the state is left alone.
                        if (isServicePlaylist && isPlayingItem) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setItemState(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setItemState(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setItemState(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a bound playback service only stale cached flags are cleared.
                count = this.activity.playlist.size();

                for(index = 0; index < count && !this.isCancelled(); ++index) {
                    item = this.activity.playlist.getItem(index);
                    if (item != null) {
                        url = item.getUri();
                        if (this.activity.cacheService.containsItem(url)) {
                            CacheItem cacheItem = this.activity.cacheService.getCacheItem(url);
                            if (cacheItem.isCached() && !(available && this.activity.isCached(url))) {
                                this.activity.cacheService.setItemFlag(url, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        } else {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }

            changed = false;
        }

        // Wrapped as a Boolean because the task is a raw AsyncTask and its result travels as an
        // Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean)result;
        // The adapter is refreshed only when the task was not cancelled and at least one entry
        // changed.
        if (!this.isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    Audio115310 activity;
}
