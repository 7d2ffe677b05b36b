/*
 * Runs in the background over the playlist held by audio and brings each track's cache entry in
 * line with the network and the player. A cached flag is dropped when its file can't be served,
 * queued tracks start downloading on Wi-Fi, and play states move to the track that is actually
 * playing. doInBackground returns a Boolean telling whether any entry changed, and onPostExecute,
 * on the UI thread, uses it to refresh the list adapter only when needed. No constructor sets
 * audio, so it has to be assigned before the task runs.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * AsyncTask for refreshing the cache states of the playlist's tracks in background.
 * Refreshes the list when any state changed.
 */
final class CacheRefreshTask8 extends AsyncTask {
    /**
     * Activity whose playlist, services and list adapter the task reads and updates.
     */
    Audio115873 audio;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Set to true on the first write to a cache entry; onPostExecute uses it to decide whether
        // the list is redrawn.
        boolean changed = false;

        // Without a playlist or a cache service there is nothing to reconcile, so the task reports
        // no change and the list is left alone.
        if (audio.playlist == null || audio.cacheService == null) {
            return new Boolean(false);
        }

        // Network state is sampled once, so every track in this pass is judged against the same
        // snapshot even if connectivity changes partway through.
        final boolean isNetOnline = NetworkStatus.isOnline();
        final boolean isNetWifi = NetworkStatus.isWifi();
        int playlistSize;

        // With the player bound, cache states are reconciled as well as flags; the else branch
        // below only clears stale cached flags.
        if (audio.audioService != null) {
            boolean isPlayingPlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            // When the service plays another playlist an empty item is compared instead, and its
            // match result never matters, because each use of isCurrentTrack below is paired with
            // isPlayingPlaylist.
            AudioItem currentTrack = isPlayingPlaylist ? audio.audioService.getCurrentItem() : AudioItem.createEmpty();
            playlistSize = audio.playlist.size();

            // The loop stops early once the task is cancelled, and entries already rewritten keep
            // their new values.
            for (int current = 0; current < playlistSize && !isCancelled(); current++) {
                AudioItem item = audio.playlist.get(current);
                if (item != null) {
                    String uri = item.getUri();
                    boolean isCurrentTrack = item.isSameAs(currentTrack);

                    if (audio.cacheService.containsItem(uri)) {
                        CacheItem cacheItem = audio.cacheService.getCacheItem(uri);

                        // The cached flag is cleared unless the network is up and the cached
                        // file is available.
                        if (cacheItem.isCached() && !(isNetOnline && audio.isCachedFileAvailable(uri))) {
                            audio.cacheService.setItemFlag(uri, false);
                            changed = true;
                        }

                        CacheState cacheState = cacheItem.getState();
                        // A QUEUED entry starts downloading only on Wi-Fi, and only for cacheable
                        // tracks from a non-local source; changed is not set here, since the state
                        // is not written in this step.
                        if (isNetWifi && cacheState == CacheState.QUEUED) {
                            if (item.isCacheable() && !item.getSource().isLocal()) {
                                audio.cacheService.downloadFile(item.getUri(), false, false);
                            }
                        } else if ((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) &&
                                !(isPlayingPlaylist && isCurrentTrack)) {
                            // A PLAYING or STREAMING mark on any track other than the current one
                            // of the playing playlist is reset to STOPPED. After a skip from track
                            // 2 to track 3, track 2's PLAYING entry becomes STOPPED here, and
                            // track 3 gets its state in the block below.
                            audio.cacheService.setItemState(uri, CacheState.STOPPED);
                            changed = true;
                        }
                    }

                    // The current track's state is written whether or not it had a cache entry:
                    // STREAMING or PLAYING while playing, PAUSED while paused, and unchanged in
                    // any other player state.
                    if (isPlayingPlaylist && isCurrentTrack) {
                        if (audio.audioService.isPlaying()) {
                            if (audio.audioService.isStreaming()) {
                                audio.cacheService.setItemState(uri, CacheState.STREAMING);
                                changed = true;
                            } else {
                                audio.cacheService.setItemState(uri, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (audio.audioService.isPaused()) {
                            audio.cacheService.setItemState(uri, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            // No player is bound, so only the cached-flag rule applies and play states are not
            // touched.
            playlistSize = audio.playlist.size();

            for (int current = 0; current < playlistSize && !isCancelled(); current++) {
                AudioItem item = audio.playlist.get(current);
                if (item != null) {
                    String uri = item.getUri();

                    if (audio.cacheService.containsItem(uri)) {
                        CacheItem cacheItem = audio.cacheService.getCacheItem(uri);

                        if (cacheItem.isCached() && !(isNetOnline && audio.isCachedFileAvailable(uri))) {
                            audio.cacheService.setItemFlag(uri, false);
                            changed = true;
                        }
                    }
                }
            }
        }

        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast holds because every path in doInBackground returns a Boolean.
        Boolean changed = (Boolean)result;

        // A task cancelled after its work has finished still skips the redraw.
        if (!isCancelled() && changed) {
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        return;
    }

}
