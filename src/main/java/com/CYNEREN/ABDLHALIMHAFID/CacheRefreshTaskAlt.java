/*
 * Reconciles the cache service's records for the Audio115316 activity's playlist in the
 * background. Each playlist item is checked in turn. A cached flag is dropped when offline or when
 * Audio115316.isTrackCached reports the file missing. QUEUED cacheable non-asset items start
 * downloading on wifi. Play states are rewritten so that only the service's current track carries
 * PLAYING, STREAMING or PAUSED. The Boolean result tells onPostExecute whether to call
 * notifyDataSetChanged on the list adapter. The activity field has no constructor and must be set
 * before the task executes.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTaskAlt
extends AsyncTask<Void, Long, Boolean > {

    /**
     * Must be non-null before execute; doInBackground and onPostExecute both read it directly.
     */
    Audio115316 activity;

    @Override
    protected Boolean doInBackground(Void... arg0) {

        // True once any setItemFlag or setItemState call is made; downloadFile calls do not set
        // it.
        boolean dataChanged = false;
        boolean playlistMatch;

        if (activity.playlist != null) {
            if (activity.cacheService != null) {
                // Sampled once at the start of the pass rather than per item.
                boolean haveNetwork = NetworkStatus.isOnline();
                boolean haveData    = NetworkStatus.isWifi();
                if (activity.audioService != null) {
                    // A mismatch leaves playlistItem empty, so match is false for every item.
                    // Playing or streaming entries are then stopped and no state is written below.
                    playlistMatch =
                        activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                    AudioItem playlistItem;
                    if (playlistMatch) {
                        playlistItem = activity.audioService.getCurrentItem();
                    } else {
                        playlistItem = AudioItem.empty();
                    }

                    for (int i = 0, n = activity.playlist.size(); i < n; i++) {
                        // After cancel the loop keeps iterating but each body is skipped.
                        if (! isCancelled()) {
                            AudioItem item = activity.playlist.getItem(i);
                            if ((item != null)) {
                                String key = item.getUri();
                                boolean match = item.isSameAs(playlistItem);
                                if (activity.cacheService.containsItem(key)) {
                                    CacheItem cacheItem = activity.cacheService.getCacheItem(key);
                                    if ((cacheItem.isCached())) {
                                        // Offline, or the activity check failing, clears the
                                        // cached flag even when the other condition holds.
                                        if ((! haveNetwork) || (! Audio115316.isTrackCached(activity, key))) {
                                            activity.cacheService.setItemFlag(key, false);
                                            dataChanged = true;
                                        }
                                    }
                                    CacheState state = cacheItem.getState();
                                    // Else-if ordering means a QUEUED item is only considered for
                                    // download, never for stopping.
                                    if (haveData && (state == CacheState.QUEUED)) {
                                        if (item.isCacheable() && (item.isAsset() == false)) {
                                            activity.cacheService.downloadFile(item.getUri(), false, false);
                                        }
                                    } else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) &&
                                            ((playlistMatch == false)
                                            || (match == false))) {
                                        // Example: state STREAMING, playlistMatch true, match
                                        // false, so this entry becomes STOPPED because another
                                        // track is the service's current one.
                                        activity.cacheService.setItemState(key, CacheState.STOPPED);
                                        dataChanged = true;
                                    }
                                }
                                // Sits outside the containsItem check, so the current track's
                                // state is written even without an existing cache record. Only
                                // playing or paused services write one.
                                if (playlistMatch && match) {
                                    if (activity.audioService.isPlaying()) {
                                        if (activity.audioService.isStreaming()) {
                                                activity.cacheService.setItemState(key, CacheState.STREAMING);
                                        } else {
                                                activity.cacheService.setItemState(key, CacheState.PLAYING);
                                        }
                                        dataChanged = true;
                                    } else if (activity.audioService.isPaused()) {
                                        activity.cacheService.setItemState(key, CacheState.PAUSED);
                                        dataChanged = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // No playback service: only the cached-flag check runs, and states are not
                    // touched.
                    for (int i = 0, n = activity.playlist.size(); i < n; i++) {
                        if (! isCancelled()) {
                            AudioItem item = activity.playlist.getItem(i);
                            if ((item != null)) {
                                String key = item.getUri();
                                if (activity.cacheService.containsItem(key)) {
                                    CacheItem cacheItem = activity.cacheService.getCacheItem(key);
                                    if ((cacheItem.isCached())) {
                                        if ((! haveNetwork) || (! Audio115316.isTrackCached(activity, key))) {
                                            activity.cacheService.setItemFlag(key, false);
                                            dataChanged = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return new Boolean(dataChanged);
    }

    @Override
    protected void onCancelled() {

        return;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        boolean dataChanged = result.booleanValue();
        // The adapter is refreshed only for an uncancelled pass that changed something.
        if (! isCancelled() && dataChanged) {
            BaseAdapter listAdapter = (BaseAdapter) activity.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }
}
