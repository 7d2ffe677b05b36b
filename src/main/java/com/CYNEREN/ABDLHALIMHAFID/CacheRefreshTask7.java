/*
 * Runs in the background to reconcile the cache service's per-item state with live playback and
 * network status, and returns whether anything changed. When the player service is bound, it
 * clears stale cached flags, starts queued downloads on Wi-Fi, resets items that are no longer
 * current to STOPPED, and marks the current item as PLAYING, STREAMING or PAUSED. Without the
 * player service, it only clears cached flags. The UI-thread callback redraws the list adapter
 * only for a true result from a run that was not cancelled.
 */
package com.CYNEREN.ABDLHALIMHAFID;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask7 extends AsyncTask {

  /**
   * Must reference the activity before the task runs, because doInBackground dereferences it
   * straight away.
   */
  Audio115870 activity;

  // Brings the cache states of the playlist items in line with playback; returns whether any changed
  @Override
  protected final Object doInBackground(Object aobj[]) {
    // With no playlist or no cache service there is nothing to reconcile, so this branch returns
    // false whichever of the two is missing.
    if (activity.playlist == null || activity.audioCacheService == null) {
      Playlist playlist = activity.playlist;
      boolean changed = false;
      if (playlist != null) {
        AudioCacheService audiocacheservice = activity.audioCacheService;
        changed = false;
      }
      return new Boolean(changed);
    }
    // A cached flag is cleared when the device is offline, and queued downloads start only when
    // isWifi reports true.
    boolean networkAvailable = NetworkStatus.isOnline();
    boolean downloadAllowed = NetworkStatus.isWifi();
    if (activity.audioService != null) {
      boolean playingOurPlaylist;
      // An item can be current only when the service is playing this same playlist; otherwise
      // isSameAs is checked against AudioItem.empty().
      if (activity.playlist.isSamePlaylist(activity.audioService.getPlaylist()))
        playingOurPlaylist = true;
      else
        playingOurPlaylist = false;
      AudioItem currentItem;
      if (playingOurPlaylist)
        currentItem = activity.audioService.getCurrentItem();
      else
        currentItem = AudioItem.empty();
      int j = activity.playlist.size();
      boolean changed = false;
      int i = 0;
      do {
        // The loop stops at the end of the list or as soon as the task is cancelled, and any
        // changes already made to the cache service stay in place.
        if (i >= j || isCancelled())
          break;
        AudioItem item = activity.playlist.getItem(i);
        if (item != null) {
          String s = item.getUri();
          boolean isCurrent = item.isSameAs(currentItem);
          // Only items the cache service already tracks get their cached flag or state corrected
          // here; the current-item block below runs for every non-null item.
          if (activity.audioCacheService.containsItem(s)) {
            CacheItem cacheItem = activity.audioCacheService.getCacheItem(s);
            // Example: when the device is online and isTrackCached returns true, the flag stays
            // set; when offline, the flag is cleared even for a stored track.
            if (cacheItem.isCached() && (!networkAvailable || !activity.isTrackCached(s))) {
              activity.audioCacheService.setItemFlag(s, false);
              changed = true;
            }
            CacheState state = cacheItem.getState();
            // A QUEUED item starts downloading only on Wi-Fi, only when it is cacheable, and never
            // when it is an asset; while downloads are allowed, a QUEUED state skips the stop
            // check below.
            if (downloadAllowed && state == CacheState.QUEUED) {
              if (item.isCacheable()) {
                if (!item.isAsset())
                  activity.audioCacheService.downloadFile(item.getUri(), false, false);
              }
            } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
              // A PLAYING or STREAMING mark left on an item that is no longer the current one of
              // the playing playlist is reset to STOPPED.
              if (!playingOurPlaylist || !isCurrent) {
                activity.audioCacheService.setItemState(s, CacheState.STOPPED);
                changed = true;
              }
            }
          }
          // The current item's state is overwritten from the live service on every pass. A paused
          // item also sets changed, so while anything plays or pauses the list is redrawn after
          // each run. A stopped current item keeps whatever the block above left.
          if (playingOurPlaylist && isCurrent) {
            if (activity.audioService.isPlaying()) {
              if (activity.audioService.isStreaming()) {
                activity.audioCacheService.setItemState(s, CacheState.STREAMING);
                changed = true;
              } else {
                activity.audioCacheService.setItemState(s, CacheState.PLAYING);
                changed = true;
              }
            } else if (activity.audioService.isPaused()) {
              activity.audioCacheService.setItemState(s, CacheState.PAUSED);
              changed = true;
            }
          }
        }
        i++;
      } while (true);
      return new Boolean(changed);
    }
    // Without the player service only cached flags are reconciled; playback states are left as
    // they are.
    int l = activity.playlist.size();
    boolean changed = false;
    int k = 0;
    do {
      if (k >= l || isCancelled())
        break;
      AudioItem item = activity.playlist.getItem(k);
      if (item != null) {
        String s1 = item.getUri();
        if (activity.audioCacheService.containsItem(s1)) {
          CacheItem cacheItem = activity.audioCacheService.getCacheItem(s1);
          if (cacheItem.isCached() && (!networkAvailable || !activity.isTrackCached(s1))) {
            activity.audioCacheService.setItemFlag(s1, false);
            changed = true;
          }
        }
      }
      k++;
    } while (true);
    return new Boolean(changed);
  }

  /**
   * There is nothing to undo on cancel; state changes already sent to the cache service remain.
   */
  @Override
  protected final void onCancelled() {
  }

  @Override
  protected final void onPostExecute(Object obj) {
    // doInBackground returns a Boolean on every path, so the unboxing always has a value.
    Boolean boolean1 = (Boolean)obj;
    if (!isCancelled() && boolean1.booleanValue()) {
      BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
      if (baseadapter != null)
        baseadapter.notifyDataSetChanged();
    }
  }
}
