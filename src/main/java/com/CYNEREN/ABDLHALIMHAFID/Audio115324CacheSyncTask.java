/*
 * Runs in the background to bring each playlist item's record in the activity's cache service in
 * line with network state and with what the audio service is playing, then redraws the list on the
 * UI thread if anything was written. doInBackground reads the activity's playlist, cacheService
 * and audioService fields. It clears the flag on cached items, starts downloads for queued items
 * on Wi‑Fi, and moves items between STOPPED, PLAYING, STREAMING and PAUSED. It returns a Boolean
 * that onPostExecute uses to decide whether to call notifyDataSetChanged. The activity field must
 * be assigned before execute, or the first read throws NullPointerException.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class Audio115324CacheSyncTask extends AsyncTask {
    Audio115324 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Set to true whenever any flag or state is written, so rewriting the same state on a
        // later pass still counts as a change.
        boolean changed;
        // Without a playlist or cache service there is nothing to reconcile, so the result is
        // false and the list is not redrawn.
        if (this.activity.playlist == null ||
                this.activity.cacheService == null) {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
            changed = false;
        } else {
            // Network status is read once per run, so every item in this pass is judged against
            // the same online and Wi‑Fi values.
            boolean online = NetworkStatus.isOnline();
            boolean wifi = NetworkStatus.isWifi();
            if (this.activity.audioService != null) {
                // A current item is taken from the service only when the service is playing this
                // same playlist; otherwise AudioItem.empty() is the comparison target.
                boolean inPlaylist = this.activity.playlist.containsPlaylist(this.activity.audioService
                        .getPlaylist());
                AudioItem currentItem = inPlaylist ?
                        this.activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.activity.playlist.size();
                changed = false;
                // isCancelled is checked before each item, so a cancelled task stops partway
                // through; writes already made to the cache service stay in place.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        String path = item.getPath();
                        boolean matchesCurrent = item.isSameAs(currentItem);
                        if (this.activity.cacheService.containsItem(path)) {
                            CacheItem cacheItem = this.activity.cacheService.getCacheItem(path);
                            // A cached item loses its flag when the device is offline, or when it
                            // is online and isFileInUse reports false for the path.
                            if (cacheItem.isCached() &&
                                    (!online ||
                                            !Audio115324.isFileInUse(this.activity,
                                                    path))) {
                                this.activity.cacheService.setItemFlag(path, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // On Wi‑Fi a QUEUED item starts a download only if it is downloadable
                            // and its source is not complete; this branch never changes the
                            // result.
                            if (wifi && state == CacheState.QUEUED) {
                                if (item.isDownloadable() &&
                                        !item.getSource().isComplete()) {
                                    this.activity.cacheService.downloadFile(item.getPath(),
                                            false, false);
                                }
                            } else if (
                                    (state == CacheState.PLAYING ||
                                            state == CacheState.STREAMING) &&
                                            (!inPlaylist || !matchesCurrent)) {
                                // A record still marked PLAYING or STREAMING is reset to STOPPED
                                // when the service is on another playlist or another item; the
                                // current item skips this and gets its live state just below.
                                this.activity.cacheService.setItemState(path, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs even when the path has no cache record, and it writes the
                        // state on every pass, so playing or paused playback always makes the
                        // result true. Playing while streaming gives STREAMING, playing otherwise
                        // gives PLAYING, and paused gives PAUSED.
                        if (inPlaylist && matchesCurrent) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setItemState(path,
                                            CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setItemState(path,
                                            CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setItemState(path,
                                        CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // With no audio service bound, only cache flags are reconciled and playback states
                // are left as they are.
                int count = this.activity.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        String path = item.getPath();
                        if (this.activity.cacheService.containsItem(path)) {
                            CacheItem cacheItem = this.activity.cacheService.getCacheItem(path);
                            if (cacheItem.isCached() &&
                                    (!online ||
                                            !Audio115324.isFileInUse(this.activity,
                                                    path))) {
                                this.activity.cacheService.setItemFlag(path, false);
                                changed = true;
                            }
                        }
                    }
                }
            }
        }
        // Boxed for the untyped AsyncTask; onPostExecute casts it back to Boolean.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object o) {
        // A cancelled run or a pass that wrote nothing skips the redraw; the adapter may be null
        // when no list adapter is set.
        if (!isCancelled() && ((Boolean)o).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
