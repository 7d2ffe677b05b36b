/*
 * Walks the Audio115319 playlist in the background and aligns each item's cache entry with network
 * status and with what AudioService is playing. doInBackground returns a Boolean that becomes true
 * once any flag or state is written. onPostExecute, on the UI thread, notifies the list adapter
 * only when that value is true and the task is not cancelled. The audio field has to be assigned
 * before execute.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {

    /**
     * Set by the creator; doInBackground dereferences it without a null check.
     */
    Audio115319 audio;

    @Override
    protected final Object doInBackground(Object[] objects) {

        boolean needsUpdate = false;

        // Without both a playlist and a cache service nothing is changed and the result stays
        // false.
        if (audio.playlist != null && audio.cacheService != null) {

            boolean networkAvailable = NetworkStatus.isOnline();
            boolean onWifi = NetworkStatus.isWifi();

            if (audio.audioService != null) {
                // fromPlaylist tells whether the service holds this same playlist; if it does not,
                // currentItem is AudioItem.empty() and the isSameAs checks compare against that.
                boolean fromPlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem currentItem = fromPlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = audio.playlist.size();

                for (int i = 0; i < count; ++i) {
                    // Cancellation is checked once per item, so a cancelled task stops mid-list
                    // and returns what it has found so far.
                    if (isCancelled()) {
                        break;
                    }

                    AudioItem listItem = audio.playlist.getItem(i);
                    if (listItem != null) {
                        String listFileName = listItem.getUri();

                        boolean isCurrentlyPlaying = listItem.isSameAs(currentItem);

                        if (audio.cacheService.containsItem(listFileName)) {
                            CacheItem cachedItem = audio.cacheService.getCacheItem(listFileName);
                            // A set cached flag is cleared when offline or when isCached no longer
                            // confirms the file; e.g. offline with the flag set gives
                            // setItemFlag(false).
                            if (cachedItem.isCached() && (!networkAvailable || !audio.isCached(listFileName))) {
                                audio.cacheService.setItemFlag(listFileName, false);
                                needsUpdate = true;
                            }

                            CacheState cacheState = cachedItem.getState();
                            // On Wi-Fi a QUEUED entry starts a download, but only for cacheable
                            // items that are not assets.
                            if (onWifi && cacheState == CacheState.QUEUED) {
                                if (listItem.isCacheable() && !listItem.isAsset()) {
                                    audio.cacheService.downloadFile(listItem.getUri(), false, false);
                                }
                            } else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
                                // A PLAYING or STREAMING mark on an item that is not the service's
                                // current track is reset to STOPPED.
                                if (!fromPlaylist || !isCurrentlyPlaying) {
                                    audio.cacheService.setItemState(listFileName, CacheState.STOPPED);
                                    needsUpdate = true;
                                }
                            }
                        }

                        // The current track is then marked from live service state: STREAMING or
                        // PLAYING while playing, PAUSED when paused, otherwise left as set above.
                        if (fromPlaylist && isCurrentlyPlaying) {
                            if (audio.audioService.isPlaying()) {
                                if (audio.audioService.isStreaming()) {
                                    audio.cacheService.setItemState(listFileName, CacheState.STREAMING);
                                    needsUpdate = true;
                                } else {
                                    audio.cacheService.setItemState(listFileName, CacheState.PLAYING);
                                    needsUpdate = true;
                                }
                            } else if (audio.audioService.isPaused()) {
                                audio.cacheService.setItemState(listFileName, CacheState.PAUSED);
                                needsUpdate = true;
                            }
                        }
                    }
                }
            } else {
                // With no bound audio service only the cached-flag check runs and no play states
                // are written.
                int count = audio.playlist.size();
                for (int i = 0; i < count; ++i) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem listItem = audio.playlist.getItem(i);
                    if (listItem != null) {
                        String listFileName = listItem.getUri();
                        if (audio.cacheService.containsItem(listFileName)) {
                            CacheItem cachedItem = audio.cacheService.getCacheItem(listFileName);
                            if (cachedItem.isCached() && (!networkAvailable || !audio.isCached(listFileName))) {
                                audio.cacheService.setItemFlag(listFileName, false);
                                needsUpdate = true;
                            }
                        }
                    }
                }
            }
        } else {
            if (audio.playlist != null) {
                AudioCacheService unused = audio.cacheService;
            }
        }

        return new Boolean(needsUpdate);
    }

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(Object obj) {
        Boolean needsUpdate = (Boolean) obj;
        if (!isCancelled() && needsUpdate) {
            BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
