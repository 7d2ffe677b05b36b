/*
 * Runs in the background to reconcile each playlist item's cache record with network state and
 * with the audio service's current playback, then has the list redrawn if anything was written.
 * doInBackground reads the audio field's playlist, cacheService and audioService. It clears flags
 * on cached items, queues downloads on Wi‑Fi and sets STOPPED, PLAYING, STREAMING or PAUSED
 * states. Its Boolean result tells onPostExecute whether to call notifyDataSetChanged. The audio
 * field must be set before execute.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio115621CacheSyncTask extends AsyncTask {
    Audio115621 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Becomes true on any flag or state write, even when the written state equals the old one.
        boolean changed;
        // A missing playlist or cache service means there is nothing to compare against, so the
        // result is false.
        if (this.audio.playlist == null ||
                this.audio.cacheService == null) {
            if (this.audio.playlist != null) {
                AudioCacheService service = this.audio.cacheService;
            }
            changed = false;
        } else {
            // Online and Wi‑Fi status are sampled once, and the same values apply to every item in
            // the pass.
            boolean online = NetworkStatus.isOnline();
            boolean wifi = NetworkStatus.isWifi();
            if (this.audio.audioService != null) {
                // The service's current item is used only when the service holds the same
                // playlist; otherwise the placeholder from AudioItem.empty() stands in.
                boolean inPlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService
                        .getPlaylist());
                AudioItem currentItem = inPlaylist ?
                        this.audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.audio.playlist.size();
                changed = false;
                // Cancellation is checked before each item, so a cancelled run stops early, but
                // state already written to the cache service remains.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        String path = item.getUri();
                        boolean matchesCurrent = item.isSameAs(currentItem);
                        if (this.audio.cacheService.containsItem(path)) {
                            CacheItem cacheItem = this.audio.cacheService.getCacheItem(path);
                            // The flag of a cached item is cleared when offline, or when online
                            // and Audio115621.isCached returns false for the URI.
                            if (cacheItem.isCached() &&
                                    (!online ||
                                            !Audio115621.isCached(this.audio, path))) {
                                this.audio.cacheService.setItemFlag(path, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Only on Wi‑Fi, a QUEUED item that is cacheable and not an asset has
                            // its download started; the result is not changed here.
                            if (wifi && state == CacheState.QUEUED) {
                                if (item.isCacheable() &&
                                        !item.isAsset()) {
                                    this.audio.cacheService.downloadFile(item.getUri(),
                                            false, false);
                                }
                            } else if (
                                    (state == CacheState.PLAYING ||
                                            state == CacheState.STREAMING) &&
                                            (!inPlaylist || !matchesCurrent)) {
                                // Any non-current item still shown as PLAYING or STREAMING, or any
                                // item when the service runs another playlist, drops to STOPPED.
                                this.audio.cacheService.setItemState(path, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Runs whether or not the URI has a cache record and rewrites the state
                        // each pass, so active or paused playback always yields true; playing
                        // while streaming gives STREAMING, otherwise PLAYING, and paused gives
                        // PAUSED.
                        if (inPlaylist && matchesCurrent) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.cacheService.setItemState(path,
                                            CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.audio.cacheService.setItemState(path,
                                            CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.audio.audioService.isPaused()) {
                                this.audio.cacheService.setItemState(path,
                                        CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // No audio service is bound, so only the cache flags are brought up to date.
                int count = this.audio.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        String path = item.getUri();
                        if (this.audio.cacheService.containsItem(path)) {
                            CacheItem cacheItem = this.audio.cacheService.getCacheItem(path);
                            if (cacheItem.isCached() &&
                                    (!online ||
                                            !Audio115621.isCached(this.audio, path))) {
                                this.audio.cacheService.setItemFlag(path, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        // Wrapped for the raw AsyncTask type and unwrapped in onPostExecute.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object o) {
        // No redraw after cancellation or when nothing was written; a null adapter is also
        // skipped.
        if (!isCancelled() && ((Boolean)o).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
