/*
 * Background task that reconciles each playlist item's cache entry in an Audio115876 instance with
 * network status and with the audio service's playback state. doInBackground walks the playlist
 * off the UI thread, writes cache flags and states, and returns a Boolean saying whether it wrote
 * anything. onPostExecute runs on the UI thread and refreshes the list adapter only when that
 * Boolean is true and the task was not cancelled. The caller must assign audioPlayer before
 * execute, because the constructor leaves it null and doInBackground dereferences it at once.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask9 extends AsyncTask {
    /**
     * Left null by the constructor; the creator sets it before the task runs.
     */
    Audio115876 audioPlayer;

    CacheRefreshTask9() {
    }

    @Override
    protected final Object doInBackground(Object[] newChange) {
        // Set to true by every cache flag or state write below; onPostExecute refreshes the list
        // only when it is true.
        boolean changed;
        if (audioPlayer.playlist != null)
            if (audioPlayer.cacheService != null) {
                boolean hasInternet;
                boolean internetAllowed;
                // The two flags are used separately: hasInternet decides whether cached copies may
                // be kept, and internetAllowed decides whether queued items may start downloading.
                hasInternet = NetworkStatus.isOnline();
                internetAllowed = NetworkStatus.isWifi();
                changed = false;

                if (audioPlayer.audioService != null) {
                    // When the service plays a different playlist, currentItem is
                    // AudioItem.empty(), and the current-item updates further down are skipped
                    // because they also require isPlayingThisPlaylist.
                    boolean isPlayingThisPlaylist = audioPlayer.playlist.isSamePlaylist(audioPlayer.audioService.getPlaylist());
                    AudioItem currentItem;
                    if (isPlayingThisPlaylist)
                        currentItem = audioPlayer.audioService.getCurrentItem();
                    else
                        currentItem = AudioItem.empty();
                    int itemCount = audioPlayer.playlist.size();
                    for (int i = 0; i < itemCount; i++) {
                        // Cancellation is checked once per item, so a cancelled run stops between
                        // items and keeps the writes it has already made.
                        if (isCancelled())
                            break;
                        AudioItem item = audioPlayer.playlist.getItem(i);
                        if (item != null) {
                            String url = item.getUri();
                            boolean isCurrentItem = item.isSameAs(currentItem);

                            // Without internet a cached copy is always dropped; otherwise
                            // isCached decides.
                            if (audioPlayer.cacheService.containsItem(url)) {
                                CacheItem cacheItem = audioPlayer.cacheService.getCacheItem(url);
                                if (cacheItem.isCached()) {
                                    boolean limitRespected;

                                    // Cached copy present: keep it only when allowed
                                    if (! hasInternet)
                                        limitRespected = false;
                                    else
                                        limitRespected = audioPlayer.isCached(url);
                                    if (! limitRespected) {
                                        // Nope, get rid of it.
                                        audioPlayer.cacheService.setItemFlag(url, false);
                                        changed = true;
                                    }
                                }

                                // The state is read once, so at most one of the two branches below
                                // runs: a QUEUED item downloads only when internetAllowed is true;
                                // otherwise only PLAYING or STREAMING entries are examined.
                                CacheState previousState = cacheItem.getState();

                                if (internetAllowed && previousState == CacheState.QUEUED) {
                                    // Only items that are cacheable and not assets are handed to
                                    // downloadFile.
                                    if (item.isCacheable() && ! item.isAsset()) {
                                        audioPlayer.cacheService.downloadFile(item.getUri(), false, false);
                                    }
                                } else if (previousState == CacheState.PLAYING || previousState == CacheState.STREAMING) {
                                    // A PLAYING or STREAMING marker on any item other than the
                                    // service's current item of this playlist is stale and is
                                    // reset to STOPPED.
                                    if (! isPlayingThisPlaylist || ! isCurrentItem) {
                                        audioPlayer.cacheService.setItemState(url, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                            // Now, if this is the current item, update it based on the player state
                            if (isPlayingThisPlaylist && isCurrentItem) {
                                // This runs whether or not the URL was in the cache. Streaming
                                // wins over PLAYING, and an item that is neither playing nor
                                // paused keeps its state.
                                if (audioPlayer.audioService.isPlaying()) {
                                    if (audioPlayer.audioService.isStreaming()) {
                                        audioPlayer.cacheService.setItemState(url, CacheState.STREAMING);
                                        changed = true;
                                    }
                                    else {
                                        audioPlayer.cacheService.setItemState(url, CacheState.PLAYING);
                                        changed = true;
                                    }
                                } else if (audioPlayer.audioService.isPaused()) {
                                    audioPlayer.cacheService.setItemState(url, CacheState.PAUSED);
                                    changed = true;
                                }
                            }
                        }
                    }
                } else {
                    // Audio service not bound: only prune the cache.
                    int itemCount = audioPlayer.playlist.size();
                    // Same pruning as the bound branch, but no PLAYING, STREAMING or PAUSED states
                    // are written, because there is no player state to copy.
                    for (int i = 0; i < itemCount; i++) {
                        if (isCancelled())
                            break;
                        AudioItem item = audioPlayer.playlist.getItem(i);
                        if (item != null) {
                            String url = item.getUri();
                            if (audioPlayer.cacheService.containsItem(url)) {
                                CacheItem cacheItem = audioPlayer.cacheService.getCacheItem(url);
                                if (cacheItem.isCached()) {
                                    boolean limitRespected;

                                    // Cached copy present: keep it only when allowed
                                    if (! hasInternet)
                                        limitRespected = false;
                                    else
                                        limitRespected = audioPlayer.isCached(url);
                                    if (! limitRespected) {
                                        // Nope, get rid of it.
                                        audioPlayer.cacheService.setItemFlag(url, false);
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }
                }

            } else {
                // Without a cache service nothing is inspected and the task reports no change.
                AudioCacheService cacheService = audioPlayer.cacheService;
                changed = false;
            } else if (audioPlayer.playlist != null) {
                changed = false;
            } else {
                changed = false;
            }
        // The result is boxed so the raw AsyncTask can return it as an Object; onPostExecute casts
        // it back.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object newChange) {
        // A false result or a cancelled task leaves the list untouched.
        Boolean result = (Boolean) newChange;
        if (! isCancelled() && result.booleanValue()) {
            // Update display
            BaseAdapter adapter = (BaseAdapter) audioPlayer.getListAdapter();
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
