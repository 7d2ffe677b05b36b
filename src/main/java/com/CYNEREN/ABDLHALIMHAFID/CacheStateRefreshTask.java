/*
 * Reconciles the cache service's per-track records with the activity's playlist and playback on a
 * background thread, then refreshes the list adapter if anything was written. Without a playback
 * service it only clears flags of cached items. With one it also retries queued downloads on
 * Wi-Fi, moves PLAYING or STREAMING records that are no longer current to STOPPED, and marks the
 * service's current item as PLAYING, STREAMING or PAUSED. doInBackground returns whether any
 * record was written, and onPostExecute turns that into one notifyDataSetChanged call.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * The Boolean result carries the changed flag from the background pass to onPostExecute.
 */
final class CacheStateRefreshTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * No constructor assigns this, so it must be set before execute(); both callbacks dereference
     * it without a null check.
     */
    Audio115301 activity;

    @Override
    protected final Boolean doInBackground(Void... params) {
        // Stays false unless a flag or state is written, so a null playlist, no cache service or
        // an early cancel yields no adapter refresh.
        boolean changed = false;
        if (activity.playlist == null || activity.audioCacheService == null) {
        } else {
            // Connectivity state
            boolean isOnline = NetworkStatus.isOnline();
            // Both readings are taken once per run, so a connectivity change during the loop is
            // only seen on the next run.
            boolean isWifi = NetworkStatus.isWifi();

            int count;
            String key;
            AudioItem audioItem;

            // With no playback service there is no current item to compare against, so only the
            // flag cleanup runs and states are left as they are.
            if (activity.audioService == null) {
                count = activity.playlist.size();
                // count is read once, and isCancelled is checked before each item, so a cancel
                // stops the pass between items while writes already made stay.
                for (int i = 0; i < count; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    audioItem = activity.playlist.getItem(i);
                    if (audioItem != null) {
                        key = audioItem.getUri();
                        if (activity.audioCacheService.containsItem(key)) {
                            CacheItem cacheItem = activity.audioCacheService
                                    .getCacheItem(key);
                            // Clear the flag of completed items unless they are
                            // in use while online.
                            if (cacheItem.isCached()
                                    && !(isOnline && activity.isTrackCached(key))) {
                                // Example: offline, every cached item in the playlist has its flag
                                // cleared; online, only those for which isTrackCached(key) returns
                                // false do.
                                activity.audioCacheService.setItemFlag(key, false);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Determine the current playback context from the service
                boolean shuffleContext = activity.playlist.isSamePlaylist(activity.audioService
                        .getPlaylist());
                // When the playlists differ, AudioItem.empty() is compared instead, and
                // isCurrentSong then has no effect, because each later use combines it with
                // shuffleContext.
                AudioItem currentAudioItem = shuffleContext ? activity.audioService
                        .getCurrentItem() : AudioItem.empty();

                count = activity.playlist.size();
                for (int i = 0; i < count; i++) {
                    if (isCancelled()) {
                        break;
                    }
                    audioItem = activity.playlist.getItem(i);
                    if (audioItem != null) {
                        key = audioItem.getUri();
                        boolean isCurrentSong = audioItem
                                .isSameAs(currentAudioItem);

                        if (activity.audioCacheService.containsItem(key)) {
                            CacheItem cacheItem = activity.audioCacheService.getCacheItem(key);

                            // Clear the flag of completed items unless they are
                            // in use while online.
                            if (cacheItem.isCached()
                                    && !(isOnline && activity.isTrackCached(key))) {
                                activity.audioCacheService.setItemFlag(key, false);
                                changed = true;
                            }

                            // Restart queued downloads when on Wi-Fi.
                            CacheState cacheState = cacheItem.getState();
                            // Queued records are retried only on Wi-Fi, and only for cacheable,
                            // non-asset items; downloadFile is called with both booleans false and
                            // does not set changed.
                            if (isWifi && cacheState == CacheState.QUEUED) {
                                if (audioItem.isCacheable() && !audioItem
                                        .isAsset()) {
                                    activity.audioCacheService.downloadFile(
                                            audioItem.getUri(), false, false);
                                }
                            } else if (cacheState == CacheState.PLAYING
                                    || cacheState == CacheState.STREAMING) {
                                // Return cache item from PLAYING/STREAMING to STOPPED
                                // if it is no longer the current playback item.
                                if (!shuffleContext || !isCurrentSong) {
                                    // Example: the service moved from the second track to the
                                    // third; the second track's record still says PLAYING, so it
                                    // goes to STOPPED here and the third is marked below.
                                    activity.audioCacheService.setItemState(key,
                                            CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }

                        // If this playlist is the service's playlist, assign
                        // PLAYING/STREAMING/PAUSED state to the current item
                        // based on service status.
                        if (shuffleContext && isCurrentSong) {
                            // This runs for the current item even when the cache has no record for
                            // it, and it sets changed on every write, so each run while playing or
                            // paused refreshes the adapter; a service that is neither playing nor
                            // paused leaves the state untouched.
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.audioCacheService.setItemState(
                                            key, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.audioCacheService.setItemState(
                                            key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setItemState(
                                        key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }// outer loop

            }// if playlist context
        }
        return Boolean.valueOf(changed);
    }

    @Override
    protected final void onPostExecute(Boolean changed) {
        // Notify the adapter to refresh its views.
        if (!isCancelled() && changed) {
            // The adapter is cast to BaseAdapter to reach notifyDataSetChanged; a null adapter is
            // skipped.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Nothing to undo on cancel; records written before the cancel are kept.
     */
    @Override
    protected final void onCancelled() {
        // No resources need to be released
    }

}
